/*
 * Shows a subject's practice statistics, exam history and ranking as three pager pages kept in
 * step with a three-button radio group. loadData picks a source. When the user is logged in and a
 * network is present, getExeStat posts to the exam score endpoint and parses the reply; otherwise
 * getBeanFromDb builds the same QuestionCountBean from local question and paper tables. Either
 * path ends in initFragment, which creates the pages from the bean and installs the adapter, so
 * the pager stays empty until a source answers. loadData relies on isLogin, userId and subjectId
 * having been set in initViews.
 */
package cn.com.brivonia.chongqing.exam;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.base.BaseActivity;
import cn.com.brivonia.chongqing.callback.NoDialogLogXutilsCallBack;
import cn.com.brivonia.chongqing.db.SqlDbUtil;
import cn.com.brivonia.chongqing.exam.bean.ExamPaperBean;
import cn.com.brivonia.chongqing.exam.bean.QuestionBean;
import cn.com.brivonia.chongqing.exam.bean.QuestionCountBean;
import cn.com.brivonia.chongqing.exam.fragment.ExaminationRecordFragment;
import cn.com.brivonia.chongqing.exam.fragment.PracticeStatisticFragment;
import cn.com.brivonia.chongqing.exam.fragment.RankingListFragment;
import cn.com.brivonia.chongqing.manager.CourseTypeManager;
import cn.com.brivonia.chongqing.user.bean.UserBean;
import cn.com.brivonia.chongqing.util.DbHepler;
import cn.com.brivonia.chongqing.util.GetMapParams;
import cn.com.brivonia.chongqing.util.MyRequestParams;
import cn.com.brivonia.chongqing.util.MyTextUtils;
import cn.com.brivonia.chongqing.util.MyXutilsUtil;
import cn.com.brivonia.chongqing.util.NetUtil;
import cn.com.brivonia.chongqing.util.PrefereStringUtil;
import cn.com.brivonia.chongqing.util.PreferenceUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 练习记录界面
 */
public class ExamRecordActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
	private Context context;
	private ViewPager record_viewPager;
	private ImageView title_back;
	/**
	 * Page list shared with MyFragmentPagerAdapter. Its index order (0 statistics, 1 history, 2
	 * ranking) must match the switches in onCheckedChanged and onPageSelected.
	 */
	private List<Fragment> fragments;
	private RadioButton exam_statistics, test_history, rank_lsit;
	private RadioGroup record_group;
	private MyXutilsUtil myXutilsUtil;
	private Gson gson;
	private boolean isLogin;
	private String userId;
	/**
	 * xUtils DbUtils handle used for the right and wrong counts and the exam paper rows; the total
	 * question count goes through SqlDbUtil's SQLiteDatabase instead.
	 */
	private DbUtils db;
	private int subjectId;

	public ExamRecordActivity() {
		context = this;
	}

	@Override
	protected void loadData() {
		// 已登录且有网络时取服务器统计，否则使用本地数据
		int netWorkState = NetUtil.getNetWorkState(context);
		// Logged-out users get local data even when a network is present.
		if (isLogin && netWorkState != -1) {
			getExeStat();
		} else {
			getBeanFromDb();
		}

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_exam_record);
		setStatusBarBg(R.color.exam_blue);
		myXutilsUtil = MyXutilsUtil.getInstance();
		userId = UserBean.getUserBean(context).user_id;
		isLogin = PreferenceUtils.getPrefBoolean(context, PrefereStringUtil.isLogin, false);
		db = DbHepler.getDbUtils(context);
		gson = new Gson();
		subjectId = getIntent().getExtras().getInt("subjectId");
		fragments = new ArrayList<Fragment>();
		record_viewPager = (ViewPager) findViewById(R.id.record_viewPager);
		title_back = (ImageView) findViewById(R.id.title_img_back);
		TextView title_bar_name = (TextView) findViewById(R.id.title_bar_name);
		record_group = (RadioGroup) findViewById(R.id.record_group);
		exam_statistics = (RadioButton) findViewById(R.id.exam_statistics);
		test_history = (RadioButton) findViewById(R.id.test_history);
		rank_lsit = (RadioButton) findViewById(R.id.ranking_list);

		title_bar_name.setText(CourseTypeManager.getNameFromSubId(subjectId));
	}

	@Override
	protected void setListener() {
		title_back.setOnClickListener(this);
		record_group.setOnCheckedChangeListener(this);
		record_viewPager.setOnPageChangeListener(this);
	}


	/**
	 * beanIn may be null. The statistics and history pages receive it as it is, while the ranking
	 * page gets only the subject id.
	 */
	private void initFragment(QuestionCountBean beanIn) {
		fragments.add(PracticeStatisticFragment.newInstance(beanIn, subjectId));
		fragments.add(ExaminationRecordFragment.newInstance(beanIn));
		fragments.add(RankingListFragment.newInstance(subjectId));
		record_viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_img_back:
				finish();
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.exam_statistics:
				record_viewPager.setCurrentItem(0);
				break;
			case R.id.test_history:
				record_viewPager.setCurrentItem(1);
				break;
			case R.id.ranking_list:
				record_viewPager.setCurrentItem(2);
				break;
		}
	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
			case 0:
				// setChecked fires onCheckedChanged, which asks the pager for the page it already
				// shows, so a swipe and a tap end in the same state.
				exam_statistics.setChecked(true);
				break;
			case 1:
				test_history.setChecked(true);
				break;
			case 2:
				rank_lsit.setChecked(true);
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Serves pages straight from the list it was given, which is the activity's fragments list, so
	 * that list must be filled before setAdapter.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	private void getExeStat() {
		// The request time is in whole seconds; for example, 12,345 ms becomes 12.
		long time = System.currentTimeMillis() / 1000;
		Map<String, String> map = GetMapParams.getMap();
		map.put("user_id", userId);
		map.put("subject_id", subjectId + "");
		map.put("time", time + "");
		MyRequestParams params = new MyRequestParams(map);
		myXutilsUtil.post("v1/exam/examScore", params, new NoDialogLogXutilsCallBack(context) {
			@Override
			protected void accessNetworkSuccess(String result) {
				// An empty reply still builds the pages, with a null bean; a non-empty reply is
				// parsed by Gson straight into QuestionCountBean.
				if (!MyTextUtils.isEmpty(result)) {
					QuestionCountBean bean = gson.fromJson(result, QuestionCountBean.class);
					initFragment(bean);
				} else {
					initFragment(null);
				}
			}

		});
	}

	private void getBeanFromDb() {
		QuestionCountBean bean = null;
		try {
			//题目总数
			long count = SqlDbUtil.selectCount(SqlDbUtil.getInstence(context).getWritableDB(), Selector.from(QuestionBean.class).where("subject_id", "=", subjectId));
			//答对几题
			long rig = db.count(Selector.from(QuestionBean.class).where("isRight", "=", 1).and("subject_id", "=", subjectId));
			//答错几题
			long err = db.count(Selector.from(QuestionBean.class).where("isRight", "=", 2).and("subject_id", "=", subjectId));
			// The right and wrong counts above use isRight 1 and 2. Unanswered questions match
			// neither, so rig + err can be smaller than count.
			List<ExamPaperBean> examPaperBeans = db.findAll(Selector.from(ExamPaperBean.class).where("subject_id", "=", subjectId));
			bean = new QuestionCountBean();
			if (examPaperBeans != null) {
				// max starts at 0, so it stays 0 when there are no papers or no positive scores.
				float max = 0;
				StringBuffer stringBuffer = new StringBuffer();
				StringBuffer stringBuffer1 = new StringBuffer();
				// Builds two strings. scores lists each score separated by commas, and info lists
				// score,pay_time,exam_time triples separated by "|". The last paper takes the
				// other branch, so there is no trailing separator. Two papers A and B give
				// "A.score,B.score" and
				// "A.score,A.pay_time,A.exam_time|B.score,B.pay_time,B.exam_time".
				for (int i = 0; i < examPaperBeans.size(); i++) {
					ExamPaperBean examPaperBean = examPaperBeans.get(i);
					// This is overwritten on each pass, so pass_score ends as the last paper's
					// value.
					bean.pass_score = examPaperBean.pass_score;
					if (examPaperBean.score > max) {
						max = examPaperBean.score;
					}
					if (i == examPaperBeans.size() - 1) {
						stringBuffer1.append(examPaperBean.score);
						stringBuffer.append(examPaperBean.score).
								append(",").append(examPaperBean.pay_time).append(",").append(examPaperBean.exam_time);
					} else {
						stringBuffer1.append(examPaperBean.score).append(",");
						stringBuffer.append(examPaperBean.score).append(",").append(examPaperBean.pay_time).append(",").
								append(examPaperBean.exam_time).append("|");
					}
				}
				bean.scores = stringBuffer1.toString();
				bean.max = max;
				bean.info = stringBuffer.toString();
			}
			// With no answered questions, the pages get the paper summary built above with no
			// shares, or null when there are no papers either. This check also keeps the
			// divisions below from dividing by zero.
			if ((rig + err) == 0) {
				bean.question_count = (int) count;
				initFragment(MyTextUtils.isEmpty(bean.scores) ? null : bean);
				return;
			}
			// The shares cover answered questions only: 6 right and 2 wrong give rig_p 0.75 and
			// err_p 0.25, whatever the total count.
			double errP = (1.0 * err) / (rig + err);
			double rigP = (1.0 * rig) / (rig + err);
			bean.question_count = (int) count;
			bean.rig = (int) rig;
			bean.err = (int) err;
			bean.err_p = errP;
			bean.rig_p = rigP;
			initFragment(bean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}
}
