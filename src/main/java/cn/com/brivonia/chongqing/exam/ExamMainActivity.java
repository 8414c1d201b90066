/*
 * Runs question practice, answer review and timed mock exams in one screen, with the mode set by
 * the intent extras "type" (mType) and "typeId". initViews sets things up in a fixed order: it
 * registers with EventBus, calls initView to bind the views, calls initData to load the question
 * list and adjust the views, and then calls initCountTime, which needs the typeId that initData
 * sets. Questions are shown in a ViewPager, and a grid in a slide-up panel lists their numbers.
 * Each answer arrives as a QuestionDoEvent for the question at currentIndex and is saved through
 * DbUtils. Collecting, removing wrong questions, answer logs and exam papers go to the server only
 * when the user is logged in and has a network; otherwise only the local database changes. Every
 * path that ends a mock exam calls putInPaperData before it submits the paper or opens the
 * analysis screen.
 */
package cn.com.brivonia.chongqing.exam;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.adapter.QuestionGridAdapter;
import cn.com.brivonia.chongqing.base.BaseActivity;
import cn.com.brivonia.chongqing.callback.DialogXutilsCallBack;
import cn.com.brivonia.chongqing.callback.NoDialogLogXutilsCallBack;
import cn.com.brivonia.chongqing.db.SqlDbUtil;
import cn.com.brivonia.chongqing.event.QuestionDoEvent;
import cn.com.brivonia.chongqing.exam.bean.ExamPaperBean;
import cn.com.brivonia.chongqing.exam.bean.QuestionBean;
import cn.com.brivonia.chongqing.exam.utils.QuestionDataUtil;
import cn.com.brivonia.chongqing.manager.UIManager;
import cn.com.brivonia.chongqing.ui.SlideBottomPanel;
import cn.com.brivonia.chongqing.user.bean.UserBean;
import cn.com.brivonia.chongqing.util.DbHepler;
import cn.com.brivonia.chongqing.util.GetExamListUtil;
import cn.com.brivonia.chongqing.util.GetMapParams;
import cn.com.brivonia.chongqing.util.LogUtil;
import cn.com.brivonia.chongqing.util.MyAlertDialog;
import cn.com.brivonia.chongqing.util.MyRequestParams;
import cn.com.brivonia.chongqing.util.MyTextUtils;
import cn.com.brivonia.chongqing.util.MyXutilsUtil;
import cn.com.brivonia.chongqing.util.NetUtil;
import cn.com.brivonia.chongqing.util.PrefereStringUtil;
import cn.com.brivonia.chongqing.util.PreferenceUtils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the EventBus subscriber, through mContext, for QuestionDoEvent answers.
 */
public class ExamMainActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * The activity itself; it is the object registered with and unregistered from EventBus.
	 */
	private Context mContext = ExamMainActivity.this;
	private ViewPager exam_viewPager;
	private TextView exam_time;
	private RadioGroup title_group;
	/**
	 * Chosen through title_group and passed to ExamAdapter; changing it rebuilds the pager.
	 */
	private boolean isRemExamType;

	private SlideBottomPanel sbv;
	private TextView exam_shoucang;
	private ImageView exam_back;
	private TextView exam_liebiao;
	private TextView exam_submit;
	private TextView text_wrongCount;
	private TextView text_rightCount;

	/**
	 * Object database for QuestionBean and ExamPaperBean records (answer results, collect flags,
	 * papers); sql below is the raw SQLite handle used for the question bank queries.
	 */
	private DbUtils db;
	private SQLiteDatabase sql;

	private GridView question_mGridView;
	private QuestionGridAdapter gridAdapter;
	private String userId;

	/**当前试题所属的科目
	 */
	private int subjectId;
	private String chapter_id;

	private int city;
	private int province;
	//0:做题  1：解析
	private int mType;
	//选择的ExamBean
	private List<QuestionBean> exams;
	/**
	 * Questions answered outside mock exams that are not yet uploaded; it is cleared only after a
	 * batch upload succeeds.
	 */
	private List<QuestionBean> sublist;
	/**
	 * Position of the visible question in exams. onPageSelected keeps it current, and answer
	 * events, collecting and removal all act on the question at this index.
	 */
	private int currentIndex;

	/**
	 * Per the case comments in initData: 1 by ids, 2 in order, 3 by topic, 5 wrong set, 6
	 * collection, 7 mock exam, 8 not yet done, and 11 and 12 for analysis.
	 */
	private int typeId;
	//答错与答对的数量
	private int wrongCount;
	private int rightCount;
	//做题计数
	private int question_num;

	/**
	 * Start time in seconds; it gives start_time and, by difference, pay_time.
	 */
	private long createTime;
	/**
	 * Set only when typeId is 7; the timer and scoring read it.
	 */
	private ExamPaperBean examPaperBean;
	/**
	 * Copied into the paper's type field when the paper is saved and submitted.
	 */
	private int selfExam;
	private MyXutilsUtil mAbHttpUtil;
	private int lic_id;
	/**
	 * Makes the "already failed" dialog appear at most once per exam.
	 */
	private boolean hasShow;

	/**
	 * Per-type counters kept only in mock exams: right counts give the score, wrong counts give
	 * the points lost.
	 */
	private int single_right_count;
	private int more_right_count;
	private int judge_right_count;
	private int single_wrong_count;
	private int more_wrong_count;
	private int judge_wrong_count;
	/**
	 * Read once at setup; with network state it decides between server calls and local-only
	 * handling.
	 */
	private boolean isLogin;
	@Override
	protected void setListener() {
		exam_submit.setOnClickListener(this);
		title_group.setOnCheckedChangeListener(this);
		exam_liebiao.setOnClickListener(this);
		exam_shoucang.setOnClickListener(this);
		exam_back.setOnClickListener(this);
		// A page change moves currentIndex, refreshes the "n/size" label and the collect icon, and
		// highlights the position in the grid.
		exam_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentIndex=position;
				updateIndex(position,exams.size());
				updategridView(exams,position);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Jumping here fires onPageSelected, which updates currentIndex.
		question_mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				sbv.hidePanel();
				exam_viewPager.setCurrentItem(position);
			}
		});
	}

	/**
	 * Created only for mock exams, so finish checks it for null.
	 */
	private Handler stepTimeHandler;
	long startTime = 0;
	protected void initViews() {
		setContentView(R.layout.exam_main);
		setStatusBarBg(R.color.exam_blue);
		isLogin = PreferenceUtils.getPrefBoolean(mContext, PrefereStringUtil.isLogin, false);
		lic_id = UserBean.getLicenceId(mContext);
		province = UserBean.getUserBean(mContext).province_id;
		city=UserBean.getUserBean(mContext).city_id; 
		mAbHttpUtil = MyXutilsUtil.getInstance();
		db = DbHepler.getDbUtils(mContext);
		sql = SqlDbUtil.getInstence(mContext).getWritableDB();

		exams=new ArrayList<QuestionBean>();
		sublist = new ArrayList<QuestionBean>();

		// Seconds, to match the server's time fields and pay_time.
		createTime = System.currentTimeMillis()/1000;
		// Registered with the activity so onMoonEvent receives answers; onDestroy unregisters it.
		EventBus.getDefault().register(mContext);
		// Views must be bound before initData, which changes their visibility and text.
		initView();
		initData();
		//计时
		initCountTime();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(mContext);
	}
	private void initCountTime() {
		// Example: exam_time 2700 and 60 s gone gives 2,700,000 − 60,000 = 2,640,000 ms, shown as
		// "44:00". The timer reposts itself each second until the time runs out, and then ends the
		// exam as the submit button would.
		if(typeId==7){
			stepTimeHandler = new Handler();
			startTime = System.currentTimeMillis();
			mTicker = new Runnable() {
				@Override
				public void run() {
					// The long literal makes the seconds-to-milliseconds product long arithmetic.
					long time = (examPaperBean.exam_time*1000l)-(System.currentTimeMillis() - startTime);
					String timeDesc = showTimeCount(time);
					exam_time.setText("倒计时"+ timeDesc);
					if (time<=0) {
						stepTimeHandler.removeCallbacks(mTicker);
						int netWorkState = NetUtil.getNetWorkState(mContext);
						putInPaperData();
						// A network state of -1 counts as offline; the paper is then saved locally
						// only and the analysis screen opens.
						if(isLogin&&netWorkState!=-1){
							submitPaperNew();
						}else{
							startActivityToRe();
						}
					} else {
						stepTimeHandler.postDelayed(mTicker, 1000);
					}
				}
			};
			// The first tick runs at once so the countdown shows without a one-second blank.
			mTicker.run();
		}
	}
	private Runnable mTicker;

	/**
	 * 考试结束
	 */
	private void startActivityToRe() {
		// Hands the paper and the full list with the user's answers to the analysis screen; finish
		// also stops the timer.
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", examPaperBean);
		bundle.putSerializable("exam", (ArrayList) exams);
		UIManager.turnToAct(mContext, ExerciseAnalysicActivity.class, bundle);
		finish();
	}

	private void putInPaperData() {
		//做题时间
		int payTime=(int) (System.currentTimeMillis()/1000-createTime);
		// Example: single_score 1, multi_score 2, justify_score 1 with 50, 10 and 20 right gives
		// 50 + 20 + 20 = 90; with pass_score 90, is_passed is 1.
		float score = getFloatScore(single_right_count, more_right_count, judge_right_count, examPaperBean);
		int is_passed = score >= examPaperBean.pass_score ? 1 : 0;
		examPaperBean.is_passed=is_passed;
		examPaperBean.score=score;
		examPaperBean.start_time=createTime;
		examPaperBean.type=selfExam;
		examPaperBean.licence_id=lic_id;
		examPaperBean.pay_time=payTime;
		// Saved as not submitted; the server submission, if any, reads these fields next.
		examPaperBean.is_submit=0;
		examPaperBean.right_count=rightCount;
		examPaperBean.err_count=wrongCount;
		try {
			db.saveOrUpdate(examPaperBean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		exam_submit = (TextView) findViewById(R.id.submit_exam);
		sbv = (SlideBottomPanel) findViewById(R.id.sbv);
		text_wrongCount = (TextView) findViewById(R.id.wrong_count);
		text_rightCount = (TextView) findViewById(R.id.right_count);
		title_group = (RadioGroup) findViewById(R.id.title_group);
		exam_time = (TextView) findViewById(R.id.exam_time);
		exam_back = (ImageView) findViewById(R.id.exam_back);
		exam_liebiao = (TextView) findViewById(R.id.exam_liebiao);

		exam_shoucang = (TextView) findViewById(R.id.text_shoucang);
		exam_viewPager = (ViewPager) findViewById(R.id.exam_content);
		question_mGridView = (GridView) findViewById(R.id.question_mGridView);
	}

	public void updategridView(List<QuestionBean> exams,int currentIndex) {
		// The adapter is built once and then refilled, so the grid keeps its view.
		if(gridAdapter!=null){
			gridAdapter.updateFilmList(exams,currentIndex);
			gridAdapter.notifyDataSetChanged(); 
		}else{
			gridAdapter = new QuestionGridAdapter(mContext, exams,currentIndex);
			question_mGridView.setAdapter(gridAdapter);
		}
	}

	private void initAdapter(int currentIndex) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		//创建或更新题号列表
		updategridView(exams,currentIndex);
		// A new adapter on every call, so a changed list or isRemExamType takes effect;
		// setCurrentItem then restores the position.
		ExamAdapter adapter=new ExamAdapter(mContext, exams, width, isRemExamType,typeId);
		exam_viewPager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		exam_viewPager.setCurrentItem(currentIndex);
	}

	private void initData() {
		userId = UserBean.getUserBean(mContext).user_id;
		Bundle extras = getIntent().getExtras();
		mType = extras.getInt("type");
		subjectId = extras.getInt("subjectId");
		typeId = extras.getInt("typeId");
		// For typeIds 1 and 7 exams is replaced by the query result; the other cases append to the
		// empty list made in initViews.
		if(mType==0){
			switch (typeId) {
			case 1:
				String exam_ids = extras.getString("exam_ids");
				exams=SqlDbUtil.selectwithIds(sql, exam_ids);
				break;
			case 2://顺序，恢复上次做到的位置
				exams.addAll(GetExamListUtil.getOrderQuestionList(sql, subjectId, province, city));
				// Resumes where the back dialog last saved the position; the key is per subject.
				currentIndex = PreferenceUtils.getPrefInt(mContext, PrefereStringUtil.QuestionRemberWhere+subjectId, 0);
				break;
			case 3://专项
				int examTypeOne = extras.getInt("examTypeOne");
				int examTypeTwo = extras.getInt("examTypeTwo");
				exams.addAll(GetExamListUtil.getCheckQuestionList(sql,examTypeOne,examTypeTwo,subjectId,province,city));
				break;
			case 5://错题集
				exam_submit.setVisibility(View.VISIBLE);
				exam_submit.setText("清空");
				// In the wrong set the collect button becomes a remove button, and updateIndex
				// leaves it that way.
				changeToRemove();
				exams.addAll(GetExamListUtil.getWrongExamsFromDb(db, subjectId));
				break;
			case 6://收藏集
				exam_submit.setVisibility(View.VISIBLE);
				exam_submit.setText("清空");
				changeShoucangY();
				exams.addAll(GetExamListUtil.getCollectExamsFromDb(db, subjectId));
				break;
			case 7://模拟考试
				exam_submit.setVisibility(View.VISIBLE);
				exam_time.setVisibility(View.VISIBLE);
				// The mode switch is hidden during mock exams.
				title_group.setVisibility(View.INVISIBLE);
				examPaperBean = (ExamPaperBean) extras.getSerializable("bean");
				selfExam = extras.getInt("selfExam");
				exams=SqlDbUtil.selectwithIds(sql, examPaperBean.question_list);
				break;
			case 8://未做
				exams.addAll(GetExamListUtil.getNoDoExamsFromDb(sql,db, subjectId,province,city));
				break;
			}
		}
		else if(mType==1){//解析
			switch (typeId) {
			case 11://解析
				ArrayList<QuestionBean> errors = (ArrayList<QuestionBean>) extras.getSerializable("exam");
				int errcount = extras.getInt("wrongCount");
				text_wrongCount.setText(""+errcount);
				//错题
				if(exams==null){
					exams = new ArrayList<QuestionBean>();
				}else{
					exams.clear();
				}
				// Keeps only answered questions whose answer differs, e.g. answer "A" with
				// userAnswer "B"; unanswered ones are dropped.
				for (int i = 0; i < errors.size(); i++) {
					QuestionBean bean = errors.get(i);
					if(!MyTextUtils.isEmpty(bean.userAnswer)){
						if(!bean.answer.equals(bean.userAnswer)){
							exams.add(bean);
						}
					}
				}
				break;
			case 12://已考试列表
				exams = (ArrayList<QuestionBean>) extras.getSerializable("exam");
				wrongCount = extras.getInt("wrongCount");
				rightCount = extras.getInt("rightCount");
				text_wrongCount.setText(""+wrongCount);
				text_rightCount.setText(""+rightCount);
				break;
			}
		}
		// An empty or null list shows a toast and closes the screen, so the later code can read
		// exams.get(currentIndex).
		if(exams!=null&&exams.size()>0){
			initAdapter(currentIndex);
			updateIndex(currentIndex,exams.size());
		}else{
			showToast("暂无题目");
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// isNoQuestion records an empty list; back() then just finishes.
		QuestionBean exam=null;
		if(exams.size()>0){
			exam = exams.get(currentIndex);
			isNoQuestion = false;
		}else{
			isNoQuestion = true;
		}
		switch (v.getId()) {
		// The submit button's meaning depends on the mode: 7 hands in the paper, 5 clears the
		// wrong set, 6 clears the collection.
		case R.id.submit_exam:
			int netWorkState = NetUtil.getNetWorkState(mContext);
			if(typeId==7){
				putInPaperData();
				if(isLogin&&netWorkState!=-1){
					submitPaperNew();
				}else{
					startActivityToRe();
				}
			}
			//错题集清空
			else if(typeId==5){
				// Local wrong records go first; an empty id then asks the server to clear the
				// whole subject, and the screen closes in the callback.
				GetExamListUtil.deleteWrong(db,exams);
				if(isLogin&&netWorkState!=-1){
					removeErrorQuestion("");
				}else{
					finish();
				}
			}
			else if(typeId==6){
				if(isLogin&&netWorkState!=-1){
					// An empty id with type 0 clears the subject's collections on the server; the
					// local records are deleted in the success callback.
					questionCollect("", 0, chapter_id);
				}else{
					GetExamListUtil.deleteCollect(db, exams);
					finish();
				}
			}
			break;
		case R.id.exam_liebiao:
			if(sbv.isPanelShowing()){
				sbv.hidePanel();
			}
			else{
				sbv.displayPanel();
			}
			break;
		case R.id.text_shoucang:
			if(isNoQuestion){
				return;
			}
			clickCollect(exam);
			break;
		case R.id.exam_back:
			back();
			break;
		}
	}

	private void clickCollect(QuestionBean currentItem) {
		//第一次点击收藏
		if(typeId!=5&& currentItem.isCollect!=1){
			if(PreferenceUtils.getPrefBoolean(mContext, PrefereStringUtil.isFirstCollect, true)){
				MyAlertDialog.hintFirstDialog(mContext, R.string.first_collect);
				PreferenceUtils.setPrefBoolean(mContext, PrefereStringUtil.isFirstCollect, false);
			}
		}
		int netWorkState = NetUtil.getNetWorkState(mContext);
		// Online, the list and icon change only after the server replies (questionCollect or
		// removeErrorQuestion); offline they change at once.
		if(isLogin&&netWorkState!=-1){
			//错题集移除题目并同步服务器
			if(typeId==5){
				// Marking the question right takes it out of the wrong set locally before the
				// server removal.
				currentItem.isRight = 1;
				try {
					db.saveOrUpdate(currentItem);
				} catch (DbException e) {
					e.printStackTrace();
				}
				//错题集删除
				//1.删除数据库和列表中的current
				//2.刷新界面
				removeErrorQuestion(currentItem.question_id+"");
			}else{
				if(currentItem.isCollect==0){
					//收藏
					questionCollect(currentItem.question_id+"",1,currentItem.course_id);
				}else{
					questionCollect(currentItem.question_id+"",0,currentItem.course_id);
				}
			}
		}else{
			//未登录或无网络
			if(typeId==5){//错题集
				currentItem.isRight = 1;
				try {
					db.saveOrUpdate(currentItem);
					removeOneQuestionAndRefash();
				} catch (DbException e) {
					e.printStackTrace();
				}
			}else if(typeId==6){//收藏集
				// Offline, in the collection, the page goes away at once; currentItem still refers
				// to the removed bean, so its flag can be cleared and saved afterwards.
				removeOneQuestionAndRefash();
				currentItem.isCollect=0;
				try {
					db.saveOrUpdate(currentItem);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			else{
				// Other modes just flip the flag and the icon, then save.
				if(currentItem.isCollect==1){
					currentItem.isCollect = 0;
					changeShoucangW();
				}else{
					currentItem.isCollect = 1;
					changeShoucangY();
				}
				try {
					db.saveOrUpdate(currentItem);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void back() {
		if(isNoQuestion){
			finish();
		}else{

			// The mock exam dialog's three actions are: leave without saving, hand in, and stay.
			// Other modes get a four-action dialog.
			if(mType==0||mType==2){
				if(typeId==7){//模拟考试
					MyAlertDialog.creatThreeButtonDialog(mContext, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MyAlertDialog.dismiss();
							finish();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MyAlertDialog.dismiss();
							int netWorkState = NetUtil.getNetWorkState(mContext);
							putInPaperData();
							if(isLogin&&netWorkState!=-1){
								submitPaperNew();
							}else{
								startActivityToRe();
							}
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MyAlertDialog.dismiss();
						}
					});
				}else{
					MyAlertDialog.creatlistButtonDialog(mContext, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MyAlertDialog.dismiss();
						}
					}, new View.OnClickListener() {//错题
						@Override
						public void onClick(View v) {
							MyAlertDialog.dismiss();
							//做题记录上传
							int netWorkState = NetUtil.getNetWorkState(mContext);
							if(isLogin&&netWorkState!=-1){
								// Uploads pending answers without closing the screen.
								submitQuestionLog(2);
							}
							List<QuestionBean> list = new ArrayList<QuestionBean>();
							for(int i=0;i<exams.size();i++){
								QuestionBean bean = exams.get(i);
								if(!MyTextUtils.isEmpty(bean.userAnswer)){
									if(!bean.userAnswer.equals(bean.answer)){
										list.add(bean);
									}
								}
							}
							// Switches in place to reviewing wrong answers: the list is replaced,
							// mType becomes 1 and the pager is rebuilt at the first question.
							if(list.size()>0){
								exams.clear();
								exams.addAll(list);
								currentIndex=0;
								mType=1;
								text_rightCount.setText("0");
								//初始化试题选项
								initAdapter(currentIndex);
								updateIndex(currentIndex,exams.size());
							}else{
								showToast("没有错题");
							}
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MyAlertDialog.dismiss();
							// Outside ordered practice, pending answers are uploaded and the
							// screen closes in the callback; ordered practice closes without
							// uploading.
							if(typeId!=2){
								//做题记录上传
								int netWorkState = NetUtil.getNetWorkState(mContext);
								// question_num > 0 means answers exist since the last upload;
								// otherwise the screen closes at once.
								if(question_num>0&&isLogin&&netWorkState!=-1){
									submitQuestionLog(1);
								}else{
									finish();
								}
							}else{
								finish();
							}
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MyAlertDialog.dismiss();
							//顺序练习保存当前答到第几道题
							if(typeId==2){
								// Saves the position that initData restores for this subject.
								PreferenceUtils.setPrefInt(mContext, PrefereStringUtil.QuestionRemberWhere+subjectId, currentIndex);
							}
							//做题记录上传
							int netWorkState = NetUtil.getNetWorkState(mContext);
							if(isLogin&&netWorkState!=-1){
								if(question_num>0){
									submitQuestionLog(1);
								}else{
									finish();
								}
							}else{
								finish();
							}
						}
					}, typeId);
				}
			}else if(mType==1){//解析
				finish();
			}
		}
	}

	private boolean isNoQuestion = false;
	@Override
	public void finish() {
		// The countdown Runnable is removed here; otherwise it would keep reposting after the
		// screen closes and could end the exam again.
		super.finish();
		//关闭定时器
		if(stepTimeHandler!=null){
			stepTimeHandler.removeCallbacks(mTicker);
		}
	}


	private void changeToRemove() {
		Drawable image = getResources().getDrawable(R.drawable.wrong_icon_delete);
		// setCompoundDrawables draws with the bounds as given, so they are set to the intrinsic
		// size first.
		image.setBounds(0, 0, image.getIntrinsicWidth(),
				image.getIntrinsicHeight());
		exam_shoucang.setCompoundDrawables(image, null, null, null);
		exam_shoucang.setText(R.string.remove_question);
	}

	private void changeShoucangY() {
		Drawable image = getResources().getDrawable(R.drawable.wrong_icon_alreadycollected);
		image.setBounds(0, 0, image.getIntrinsicWidth(),
				image.getIntrinsicHeight());
		exam_shoucang.setCompoundDrawables(image, null, null, null);
		exam_shoucang.setText(R.string.cancel_collect);
	}
	
	private void changeShoucangW() {
		Drawable image = getResources().getDrawable(R.drawable.wrong_icon_not_collect);
		image.setBounds(0, 0, image.getIntrinsicWidth(),
				image.getIntrinsicHeight());
		exam_shoucang.setCompoundDrawables(image, null, null, null);
		exam_shoucang.setText(R.string.shoucang);
	}

	public String showTimeCount(long time) {
		// Values of 360,000,000 ms (100 hours) or more return "00:00:00", since hours have only
		// two digits.
		if (time >= 360000000) {
			return "00:00:00";
		}
		String timeCount = "";
		long hourc = time / 3600000;
		// Each field gets a leading "0" and keeps its last two characters. Example: 3,725,000 ms
		// gives hour 1, minute 2, second 5, shown as "01:02:05"; with zero hours only "mm:ss" is
		// shown.
		String hor = "0" + hourc;
		hor = hor.substring(hor.length() - 2, hor.length());
		long minuec = (time - hourc * 3600000) / (60000);
		String mic = "0" + minuec;
		mic = mic.substring(mic.length() - 2, mic.length());
		long secc = (time - hourc * 3600000 - minuec * 60000) / 1000;
		String sec = "0" + secc;
		sec = sec.substring(sec.length() - 2, sec.length());
		if (hourc == 0) {
			timeCount = mic + ":" + sec;
		} else {
			timeCount = hor + ":" + mic + ":" + sec;
		}
		return timeCount;
	}

	/**
	 * Runs on the main thread. The result always belongs to the question at currentIndex, so
	 * currentIndex must match the visible page.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)  
	public void onMoonEvent(QuestionDoEvent event){
		if(event!=null){
			//记录当前题的对错并存入数据库
			boolean isRight = event.isRight;
			sbv.hidePanel();
			QuestionBean currentExam = exams.get(currentIndex);
			if(isRight){
				// isRight is stored as 1 for right and 2 for wrong.
				currentExam.isRight = 1;
				rightCount = ++rightCount;
				text_rightCount.setText(""+rightCount);
			}
			else{
				//错题
				if(PreferenceUtils.getPrefBoolean(mContext, "isFirstWrong", true)){
					MyAlertDialog.hintFirstDialog(mContext, R.string.first_wrong);
					PreferenceUtils.setPrefBoolean(mContext, "isFirstWrong", false);
				}
				currentExam.isRight = 2;
				wrongCount = ++wrongCount;
				text_wrongCount.setText(""+wrongCount);

			}
			try {
				db.saveOrUpdate(currentExam);
				LogUtil.log(currentExam.toString()+"-----");
			} catch (DbException e) {
				e.printStackTrace();
			}

			//判斷是否是模拟考試,			
			if(typeId==7){
				// question_type 1 counts as single choice, 2 as multiple choice, and any other
				// value as judgement.
				int question_type = currentExam.question_type;
				if(isRight){
					if(question_type==1){
						single_right_count++;
					}else if(question_type==2){
						more_right_count++;
					}else{
						judge_right_count++;
					}
				}else{
					if(question_type==1){
						single_wrong_count++;
					}else if(question_type==2){
						more_wrong_count++;
					}else{
						judge_wrong_count++;
					}
					// need is the most points that can be lost while still passing. Example: grade
					// 100 and pass_score 90 give need 10; six wrong multi questions at 2 points
					// lose 12 > 10, so the dialog appears.
					float need = examPaperBean.grade-examPaperBean.pass_score;
					float currentScore = getFloatScore(single_wrong_count, more_wrong_count, judge_wrong_count, examPaperBean);
					//彈窗提示是否選擇繼續答題
					if(!hasShow&&currentScore>need){
						hasShow=true;
						// The first action keeps answering; the second ends the exam as the submit
						// button would.
						MyAlertDialog.creatTwoButtonDialog(mContext, "您的成绩已经不及格,是否继续答题?", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MyAlertDialog.dismiss();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								int netWorkState = NetUtil.getNetWorkState(mContext);
								putInPaperData();
								if(isLogin&&netWorkState!=-1){
									submitPaperNew();
								}else{
									startActivityToRe();
								}
							}
						});
					}
				}
				//到达最后一题的时候
				if((rightCount+wrongCount)==exams.size()){
					showToast("已经是最后一道题了,请点击交卷，查看成绩");
				}
				//跳转下一道试题
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(exam_viewPager!=null){
							int current = exam_viewPager.getCurrentItem()+1;
							exam_viewPager.setCurrentItem(current);
						}
					}
				}, 500);
			}
			else{
				//在做题统计中添加一题
				sublist.add(currentExam);
				//答对后延时跳转下一题
				if(isRight){
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							int current = exam_viewPager.getCurrentItem()+1;
							exam_viewPager.setCurrentItem(current);
						}
					}, 500);
				}
				//到达最后一题的时候
				if((rightCount+wrongCount)==exams.size()){
					showToast("所有题目已做完");
				}
				question_num++;
				//到10道考试记录上传一次
				int netWorkState = NetUtil.getNetWorkState(mContext);
				// Every tenth answer since the last reset is uploaded, and the counter starts
				// over; type 2 keeps the screen open.
				if(question_num!=0&&question_num%10==0&&isLogin&&netWorkState!=-1){
					//提交题目信息
					question_num=0;
					submitQuestionLog(2);
				}
			}
		}
	}

	private void updateIndex(int currentIndex,int size) {
		if(size>0){
			// Example: index 0 of 20 shows "1/20".
			exam_liebiao.setText(currentIndex+1+"/"+size);
			QuestionBean currentItem = exams.get(currentIndex);
			//记录iscollect
			QuestionBean select =null;
			try {
				// The stored record decides the collect state and is copied onto the in-memory
				// bean; with no record the question shows as not collected.
				select = db.findById(QuestionBean.class, currentItem.question_id);
			} catch (DbException e) {
				e.printStackTrace();
			}
			//错题集不需要查是否收藏
			if(typeId!=5){
				if(select==null){
					changeShoucangW();
				}else{
					if(select.isCollect==1){
						changeShoucangY();
						currentItem.isCollect = 1;
					}else{
						changeShoucangW();
						currentItem.isCollect = 0;
					}
				}
			}
		}else{
			showToast("该目录下暂无题目!");
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the number panel first and only reaches the leave dialog when the panel is
		// hidden.
		if(sbv.isPanelShowing()){
			sbv.hidePanel();
		}else{
			back();
		}
	}

	/**
	 * 题目收藏或取消收藏
	 */
	private void questionCollect(final String question_id,final int type,String courseId) {
		// The question shown at the tap; the user may swipe on before the answer comes.
		final QuestionBean tapped = MyTextUtils.isEmpty(question_id) ? null : exams.get(currentIndex);
		// Type 1 sends subject, question, course and licence. Type 0 with an id uncollects one
		// question; type 0 with an empty id clears the subject.
		Map<String, String> map = GetMapParams.getMap();
		map.put("time", ""+System.currentTimeMillis()/1000);
		//收藏试题
		if(type==1){
			map.put("subject_id",subjectId+"");
			map.put("question_id", question_id);
			map.put("course_id", courseId);
			map.put("licence_id", lic_id+"");
		}else{
			//取消收藏
			if(!MyTextUtils.isEmpty(question_id)){
				map.put("question_id", question_id);
			}else{//全部清空
				map.put("subject_id",subjectId+"");
			}
		}
		map.put("user_id",userId);
		map.put("type", ""+type);
		MyRequestParams params = new MyRequestParams(map);
		mAbHttpUtil.post("v1/question/favor", params, new NoDialogLogXutilsCallBack(mContext){
			@Override
			protected void accessNetworkSuccess(String response) {
				try {
					// Updates the tapped question, wherever the user is now; the icon follows
					// only while that question is shown.
					if(!MyTextUtils.isEmpty(question_id)){
						// -1 if the tapped question has left the list meanwhile; the icon changes
						// only when that question is still shown.
						int at = exams.indexOf(tapped);
						if(type==0){
							tapped.isCollect=0;
							db.saveOrUpdate(tapped);
							if(at==currentIndex){
								changeShoucangW();
							}
						}else{
							tapped.isCollect=1;
							db.saveOrUpdate(tapped);
							if(at==currentIndex){
								changeShoucangY();
							}
						}
						// In the collection an uncollected question leaves the list; currentIndex
						// is moved to it first because removeOneQuestionAndRefash removes at
						// currentIndex.
						if(typeId==6&&at>=0){
							currentIndex = at;
							removeOneQuestionAndRefash();
						}
					}else{//取消全部收藏
						GetExamListUtil.deleteCollect(db, exams);
						finish();
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * 删除错题，题目id为空时清空该科目的错题
	 */
	private void removeErrorQuestion(final String question_id) {
		// The question shown at the tap; the user may swipe on before the answer comes.
		final QuestionBean tapped = MyTextUtils.isEmpty(question_id) ? null : exams.get(currentIndex);
		// An id removes one wrong question; without one the whole subject is cleared.
		Map<String, String> map = GetMapParams.getMap();
		map.put("time", ""+System.currentTimeMillis()/1000);
		if(!MyTextUtils.isEmpty(question_id)){
			map.put("question_id", question_id);
		}
		else{
			map.put("subject_id",subjectId+"");
		}
		map.put("user_id",userId);
		MyRequestParams params = new MyRequestParams(map);
		mAbHttpUtil.post("v1/question/errorDel", params, new NoDialogLogXutilsCallBack(mContext){
			@Override
			protected void accessNetworkSuccess(String response) {
				// For a clear-all the local records were already deleted in onClick, so only the
				// screen closes.
				if(MyTextUtils.isEmpty(question_id)){
					finish();
				}else if(exams.contains(tapped)){
					currentIndex = exams.indexOf(tapped);
					removeOneQuestionAndRefash();
				}
			}
		});
	}

	/**
	 * 删除当前页一道题并刷新所有题目
	 */
	private void removeOneQuestionAndRefash() {
		// Removes the question at currentIndex, and steps back one when it was the last. Example:
		// with 5 questions, index 4 leaves index 3 shown; index 2 stays 2 and now shows the former
		// fourth question.
		if(exams.size()>0){

			int removeCurrentIndex = currentIndex;
			if(currentIndex>0&&currentIndex+1==exams.size()){
				currentIndex--;
			}
			//刷新所有题目
			QuestionBean currentExam = exams.get(removeCurrentIndex);
			// Takes an answered question out of the right or wrong count, matching how it was
			// counted.
			if(!MyTextUtils.isEmpty(currentExam.userAnswer)){
				if(currentExam.userAnswer.equals(currentExam.answer)){
					rightCount = --rightCount;
					text_rightCount.setText(""+rightCount);
				}else{
					wrongCount = --wrongCount;
					text_wrongCount.setText(""+wrongCount);
				}
			}
			exams.remove(removeCurrentIndex);

			// Rebuilds the pager at the adjusted index; an emptied list closes the screen.
			if(exams.size()>0){
				initAdapter(currentIndex);
				updateIndex(currentIndex,exams.size());
			}else{
				finish();
			}
		}
	}

	/**
	 * Type 1 closes the screen after a successful upload; type 2 leaves it open. Answers stay in
	 * sublist until an upload succeeds, so a failed one is sent again with later answers.
	 */
	private void submitQuestionLog(final int type) {
		Map<String, String> map = GetMapParams.getMap();
		map.put("time", ""+System.currentTimeMillis()/1000);

		map.put("data", QuestionDataUtil.getSubQuestionData(sublist,userId));

		MyRequestParams params = new MyRequestParams(map);
		mAbHttpUtil.post("v1/exam/batch", params, new NoDialogLogXutilsCallBack(mContext){
			@Override
			protected void accessNetworkSuccess(String response) {
				//清空上传试题
				sublist.clear();
				if(type==1){
					finish();
				}
			}
		});
	}

	/**
	 * 提交试卷
	 */
	private void submitPaperNew() {
		// Reads the fields that putInPaperData filled in, so that must run first; on success the
		// analysis screen opens.
		Map<String, String> map = GetMapParams.getMap();
		long time = System.currentTimeMillis()/1000;
		map.put("paper_id", examPaperBean.paper_id);
		map.put("template_id", ""+examPaperBean.paper_id);
		map.put("is_passed", ""+examPaperBean.is_passed+"");
		map.put("licence_id", ""+lic_id+"");
		map.put("subject_id", ""+subjectId+"");
		map.put("question_list", examPaperBean.question_list);
		map.put("start_time", createTime+"");
		map.put("pay_time", ""+examPaperBean.pay_time+"");
		map.put("score", ""+examPaperBean.score+"");
		map.put("time", ""+time+"");
		map.put("user_id",userId);
		map.put("type", examPaperBean.type+"");
		MyRequestParams params = new MyRequestParams(map);
		mAbHttpUtil.post("v1/exam/submit", params, new DialogXutilsCallBack(mContext,"正在提交试卷") {
			@Override
			protected void accessNetworkSuccess(String response) {
				startActivityToRe();
			}	
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_left:
			isRemExamType = false;
			break;
		case R.id.rb_right:
			isRemExamType = true;
			break;
		}
		// Rebuilds the pager at the same question so the new mode shows at once.
		initAdapter(currentIndex);
	}

	/**
	 * A weighted sum by question type; it gives the score from right counts and the points lost
	 * from wrong counts.
	 */
	public float getFloatScore(int single_count,int more_count,int judge_count,ExamPaperBean bean){
		float score=single_count*bean.single_score+more_count*bean.multi_score+judge_count*bean.justify_score;
		return score;
	}

	@Override
	protected void loadData() {
	}
}
