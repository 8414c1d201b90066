/*
 * Shows one subject's course tree and keeps the progress marks on its videos up to date. loadData
 * fetches the tree (top-level chapters, then sections, then videos), fills the chapter list and
 * one ViewPager page per chapter, and flattens every video into the static allScro list, which
 * isAlowToPlay reads to allow videos only in order. Unsubmitted study-time rows kept in the local
 * database are counted on the red badge and sent in one batch on request. A successful send clears
 * the rows and marks their videos. VideoStatusEvent messages from EventBus mark the played video
 * and move on to the next unfinished one. The field position names the current top-level chapter
 * and is shared by the list, the pager, the status update and the next-video search.
 */
package cn.com.brivonia.chongqing.study;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.adapter.StudyChapterAdapter;
import cn.com.brivonia.chongqing.base.BaseActivity;
import cn.com.brivonia.chongqing.callback.DialogXutilsCallBack;
import cn.com.brivonia.chongqing.callback.NoDialogLogXutilsCallBack;
import cn.com.brivonia.chongqing.event.AutoPlayerEvent;
import cn.com.brivonia.chongqing.event.MessageEvent;
import cn.com.brivonia.chongqing.event.VideoStatusEvent;
import cn.com.brivonia.chongqing.study.bean.DivBean;
import cn.com.brivonia.chongqing.study.bean.RemberSubMitClass;
import cn.com.brivonia.chongqing.study.fragment.ProjectChapterFragment;
import cn.com.brivonia.chongqing.user.bean.UserBean;
import cn.com.brivonia.chongqing.util.DbHepler;
import cn.com.brivonia.chongqing.util.FullScreenDialog;
import cn.com.brivonia.chongqing.util.GetMapParams;
import cn.com.brivonia.chongqing.util.MyRequestParams;
import cn.com.brivonia.chongqing.util.MyTextUtils;
import cn.com.brivonia.chongqing.util.MyXutilsUtil;
import cn.com.brivonia.chongqing.util.PrefereStringUtil;
import cn.com.brivonia.chongqing.util.PreferenceUtils;
import cn.com.brivonia.chongqing.util.ToastUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择科目, 以及科目下的视频播放
 */
public class StudyMainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {

    /**
     * The activity itself, used as the Context for dialogs, preferences and the database, and as
     * the EventBus subscriber that is registered and unregistered.
     */
    private Context mContext = this;

    private ImageView study_back;//这是标题栏图片
    private TextView title_bar_name;//标题栏文字显示
    private ImageView submit_class; //蓝色提交学时图标
    private TextView red_hint_point;//提交学时上的红色圆点
    private ListView list_chapter;  //每章节列表
    private ViewPager pager;     //ViewPager对象
    private ArrayList<Fragment> fragments;  //Fragment数组
    private MyXutilsUtil mAbHttpUtil;
    private String text;
    private DbUtils dbUtils;
    private UserBean userBean;
    private int licence_id;
    /**
     * Subject id from the intent; it is sent to the server and is also part of the preference key
     * that stores the last place watched.
     */
    private int projectId;

    /**
     * Top-level chapters parsed from the server reply; each one's children are sections, and each
     * section's children are videos.
     */
    private ArrayList<DivBean> kList = new ArrayList<>();
    /**
     * Index into kList of the chapter now shown; the list click, the page swipe, the restored
     * preference and getNextVideo all change it.
     */
    private int position;

    private StudyChapterAdapter chapterAdapter;
    @SuppressLint("HandlerLeak")
    Handler tostHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 2 produces a toast; getNextVideo sends it when no later video exists.
            if(msg.what == 2){
                showToast("本科目视频已全部看完");
            }
        }
    };
    private Gson gson = new Gson();
    /**
     * Section index within the current chapter that is handed to that chapter's fragment; -1 means
     * none, and it only changes when a saved place is restored.
     */
    private int groupPosition = -1;
    /**
     * Only the value 2 makes jsonToList restore the saved chapter and section.
     */
    private int isPay;

    /**
     * 初始化控件
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void initViews() {
        setContentView(R.layout.study_main);
        setStatusBarBg(R.color.exam_blue);
        userBean = UserBean.getUserBean(mContext);
        licence_id = UserBean.getLicenceId(mContext);
        isPay = UserBean.getUserBean(mContext).is_pay;
        // 获得上一个页面传过来的数据
        Bundle extras = getIntent().getExtras();
        // Expects the intent extras to be present, because getExtras() is read here without a null
        // check.
        projectId = extras.getInt("subjectId");
        text = extras.getString("text");
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 找到布局页面中所对应的控件
        pager = (ViewPager) findViewById(R.id.pager);
        title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        study_back = (ImageView) findViewById(R.id.title_img_back);
        list_chapter = (ListView) findViewById(R.id.list_chapter);
        submit_class = (ImageView) findViewById(R.id.submit_class);
        red_hint_point = (TextView) findViewById(R.id.red_hint_point);
        submit_class.setOnClickListener(this);
        title_bar_name.setText(text);
        // The limit is raised to the page count later, once initViewPager knows how many chapters
        // have pages.
        pager.setOffscreenPageLimit(2);
        mAbHttpUtil = MyXutilsUtil.getInstance();
        study_back.setOnClickListener(this);
        dbUtils = DbHepler.getDbUtils(mContext);
        // Registering here pairs with the unregister in onDestroy, so getEventMessage only
        // receives events while the screen exists.
        EventBus.getDefault().register(mContext);
    }



    /**
     * 提交学时与返回按钮点击
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_class:
                putRemberClass();
                break;
            case R.id.title_img_back:
                finish();
                break;
        }
    }

    /**
     * 对学时进行提交
     */
    private void putRemberClass() {
        try {
            // The rows go into the shared field list, and update_UI reads it after a successful
            // send. If the query throws, the field keeps its previous value.
            list = dbUtils.findAll(RemberSubMitClass.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Handles both an empty table and a failed query: neither starts a request, and the user
        // is told that nothing is pending.
        if(list != null && list.size() > 0){
            Gson gson = new Gson();
            subVideo(gson.toJson(list));
        }else {
            showToast("没有未提交学时");
        }
    }

    private void subVideo(String content) {
        // The timestamp is in whole seconds.
        long time = System.currentTimeMillis() / 1000;
        Map<String, String> params = GetMapParams.getMap();
        params.put("time", "" + time);
        // content is the JSON array of every pending row, so the whole batch goes in one request.
        params.put("content", content);
        MyRequestParams apiBackParams = new MyRequestParams(params);

        mAbHttpUtil.post("v1/course/batCiDuration", apiBackParams, new DialogXutilsCallBack(mContext, "记录学时") {

            @Override
            protected void accessNetworkSuccess(String result) {
                try {
                    showToast("提交成功");
                    // The rows are deleted only after the server accepts them, so a failed request
                    // leaves them in place for another try.
                    dbUtils.deleteAll(RemberSubMitClass.class);
                    red_hint_point.setVisibility(View.GONE);
                    // Uses the rows that were read before the send, because the table is now
                    // empty.
                    update_UI();
                } catch (DbException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // After the callback's own failure handling, a dialog is shown whose button sends
                // again.
                showSubmitFielDialog();
            }
        });

    }

    /**
     * 根据已提交的学时更新视频状态
     */
    private void update_UI() {
        // A row whose duration is missing or 0 changes nothing. Otherwise a video counts as
        // finished when fewer than 5 units remain: with duration "300" and point "296", 300 - 296
        // = 4 < 5, so it is marked finished. A point of "200" leaves 100, so it is marked in
        // progress.
        for (int i = 0; i < list.size(); i++) {
            RemberSubMitClass rsmc = list.get(i);
            String e_point = rsmc.e_point; //当前点
            String course_duration = rsmc.course_duration;//总时间
            double pointTime;
            double courseDuraiton;
            if(!MyTextUtils.isEmpty(e_point)){
                pointTime = Double.parseDouble(e_point);
            }else {
                pointTime = 0;
            }
            if(!MyTextUtils.isEmpty(course_duration)) {
                courseDuraiton = Double.parseDouble(course_duration);
            }else {
                courseDuraiton = 0;
            }
            if(courseDuraiton != 0) {
                if ((courseDuraiton - pointTime) < 5) {
                    // Each changeStatus call rebuilds the pager and the list, so this happens once
                    // for each submitted row.
                    changeStatus(true, rsmc.course_id, pointTime);
                } else {
                    changeStatus(false, rsmc.course_id, pointTime);
                }
            }
        }
    }

    /**
     * 获取课程框架
     * @param projectId
     */

    private void getCourseFrame(String projectId) {
        // The user's province, city, school, licence and subject select which course tree the
        // server returns.
        String cityId = userBean.city_id + "";
        String pro_id = userBean.province_id + "";
        String jiaxiao_id = userBean.jiaxiao_id + "";
        String uid = userBean.user_id;
        long time = System.currentTimeMillis() / 1000;

        Map<String, String> params = GetMapParams.getMap();
        params.put("time", time + "");
        params.put("province_id", pro_id);
        params.put("city_id", cityId);
        params.put("jiaxiao_id", jiaxiao_id);
        params.put("licence_id", licence_id + "");
        params.put("subject_id", projectId);
        params.put("uid", uid);
        MyRequestParams apiBackParams = new MyRequestParams(params);

        // This callback shows no loading dialog. An empty reply is skipped, so the list and pager
        // stay unbuilt.
        mAbHttpUtil.post("v1/course/frame", apiBackParams, new NoDialogLogXutilsCallBack(mContext) {

            @Override
            protected void accessNetworkSuccess(String result) {
                if(!MyTextUtils.isEmpty(result)) {
                    jsonToList(result);
                }
            }
        });
    }

    private void jsonToList(String result) {
        Type type = new TypeToken<ArrayList<DivBean>>() {
        }.getType();
        // Replaces kList with a new list. The adapter built earlier keeps the list it was given,
        // so a later parse only reaches it through onPageSelected, which builds a new adapter.
        kList = gson.fromJson(result, type);
        if (kList == null || kList.size() <= 0) {
            ToastUtils.showToast("该章节暂无视频");
        }else {
            if(isPay == 2){
                // The saved value has the form "chapter,section" and is written in changeStatus.
                // For example "1,3" opens chapter 1 and passes section 3 to that chapter's
                // fragment.
                String sp = PreferenceUtils.getPrefString(mContext, PrefereStringUtil.StuMainActPosition + projectId, null);
                if(sp != null){
                    String[] split = sp.split(",");
                    // A value with only one part is ignored. A part that is not a number makes
                    // Integer.parseInt throw NumberFormatException.
                    if(split.length > 1){
                        position = Integer.parseInt(split[0]);
                        groupPosition = Integer.parseInt(split[1]);
                    }
                }
            }
            // The list must be updated before the pager, because initViewPager moves the pager to
            // position and builds its fragments from the same index.
            initList();
            initViewPager(kList);
        }
    }

    private void initList() {
        // The first call builds the adapter with the highlighted chapter. Later calls only move
        // the highlight and scroll the list, so they update whichever adapter is current.
        if(chapterAdapter == null) {
            chapterAdapter = new StudyChapterAdapter(mContext, kList, position);
            list_chapter.setAdapter(chapterAdapter);
        }else {
            chapterAdapter.changeTag(position);
            list_chapter.setSelection(position);
        }
    }
    /**
     * 初始化ViewPager
     * @param list
     */
    private void initViewPager(ArrayList<DivBean> list) {
        // The page set is rebuilt from scratch each time, and allScro is rebuilt with it, so play
        // permission follows the latest is_finish values.
        fragments = new ArrayList<Fragment>();
        initAllVideo(list);
        for (int i = 0; i < list.size(); i++) {
            DivBean kBean = list.get(i);
            if(kBean != null){
                ArrayList<DivBean> kList = kBean.children;
                // A chapter with null or empty children gets no page.
                if(kList != null && kList.size() > 0){
                    if (i == position) {      //需要传值过去
                        // Only the current chapter's fragment receives the restored section index;
                        // the other fragments receive -1.
                        fragments.add(ProjectChapterFragment.instance(kList,groupPosition));
                    } else {
                        fragments.add(ProjectChapterFragment.instance(kList,-1));
                    }
                }
            }
        }

        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);
        // Keeps every chapter's fragment alive rather than only the neighbours of the current
        // page.
        pager.setOffscreenPageLimit(fragments.size());//左右各缓存的个数
        pager.setCurrentItem(position);
        pager.setOnPageChangeListener(this);
    }

    @Override
    protected void setListener() {
        list_chapter.setOnItemClickListener(this);
    }

    @Override
    protected void loadData() {
        // The tree request runs asynchronously, so the pending-row check and its dialog start
        // before the tree arrives.
        getCourseFrame(projectId+"");
        isHasSubClass();
    }

    /**
     * Holds the pending rows from the last database read; putRemberClass, isHasSubClass and
     * update_UI all share it.
     */
    List<RemberSubMitClass> list;
    private void isHasSubClass() {
        try {
            list = dbUtils.findAll(RemberSubMitClass.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (list != null && list.size() > 0) {
            // Shown on every check that finds pending rows, including the one made when a video
            // reports failure.
            showFullScreenDialog();
            red_hint_point.setVisibility(View.VISIBLE);
            red_hint_point.setText(list.size() + "");
        } else {
            red_hint_point.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    /**
     * ViewPager的Fragment适配器
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments;//传递进来的ViewPager中需要显示的Fragment集合

        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment at that index, not a new one.
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            return super.instantiateItem(viewGroup, position);
        }

        /**
         * 重写此方法解决notifyDataSetChanged()方法失效的问题
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        // Moves the pager, then sets position and the list highlight here, so both agree with the
        // clicked row whether or not the page listener has already run.
        pager.setCurrentItem(position);
        this.position = position;
        initList();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {}
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {}
    @Override
    public void onPageSelected(int position) {
        // A swipe makes the page's chapter the current one, as a list click does, and the new
        // adapter the one that initList updates.
        this.position = position;
        chapterAdapter = new StudyChapterAdapter(mContext,
                kList, position);
        list_chapter.setAdapter(chapterAdapter);
    }

    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(mContext);
        // Posts MessageEvent 5 after unregistering, so other subscribers learn that this screen
        // has closed and this activity does not receive its own event.
        EventBus.getDefault().post(new MessageEvent(5));
    };


    /**
     * 视频播放成功时 更改外表细节
     *
     * @param id
     * @param point
     */
    private void changeStatus(boolean isFinish, String id, double point) {
        // Quits when position is past the end of kList, for example before the tree has loaded,
        // when position is still 0 and kList is empty.
        if(position>=kList.size()) return;
        String title_id;
        int is_finish = 0;
        DivBean chapterBean = kList.get(position);
        List<DivBean> chapterList = chapterBean.children;
        // Searches only the current chapter. An id from another chapter changes no marks, but the
        // pager and list are still rebuilt.
        for (int i = 0; i < chapterList.size(); i++) {
            DivBean sectionBean = chapterList.get(i);
            // A section that is already finished is counted without looking into its videos.
            if (sectionBean.is_finish == 1) {
                is_finish ++;
            } else {
                List<DivBean> sectionList = sectionBean.children;
                int sectionFinish = 0;
                for (int j = 0; j < sectionList.size(); j++) {
                    DivBean videoBean = sectionList.get(j);
                    if (videoBean.is_finish == 1) {
                        sectionFinish ++;
                    } else {
                        title_id = videoBean.course_id;
                        // The matched video takes the reported point. is_finish becomes 1 if it
                        // finished and 2 if it is in progress, and its section and chapter are
                        // marked 2 until the counts below show them complete.
                        if (title_id.equals(id)) {
                            // Saves "chapter,section" for this subject; jsonToList reads it on the
                            // next load.
                            PreferenceUtils.setPrefString(mContext, PrefereStringUtil.StuMainActPosition + projectId, position + "," + i);
                            videoBean.point = point;
                            if(isFinish){
                                sectionFinish ++;
                                videoBean.is_finish = 1;
                            }else{
                                videoBean.is_finish = 2;
                            }
                            sectionBean.is_finish = 2;
                            chapterBean.is_finish = 2;
                        }
                    }
                }
                // A section becomes finished once every video in it is. For example, with three
                // videos of which two were already finished, finishing the third brings
                // sectionFinish to 3 = size, and is_finish becomes 1.
                if (sectionFinish == sectionList.size() ) {
                    sectionBean.is_finish = 1;
                    is_finish ++;
                }
            }
        }
        // In the same way the chapter becomes finished once every section in it is.
        if (is_finish == chapterList.size()) {
            chapterBean.is_finish = 1;
        }
        // Rebuilding the pages makes the fragments and allScro show the new marks.
        initViewPager(kList);
        initList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    /**
     * Delivered on the main thread, so the view updates in changeStatus run safely from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventMessage(VideoStatusEvent event){
        if(event != null){
            if(event.isSuccess){
                boolean isFinish = event.isFinish;
                String id = event.id;
                double duation = event.duation;
                changeStatus(isFinish, id, duation);
                // Only a finished video moves playback on; progress without finishing only updates
                // the marks.
                if(isFinish){
                    getNextVideo(id);
                }

            }else {
                // A failed play leads to a fresh read of the pending rows, which updates the badge
                // and may show the reminder.
                isHasSubClass();
            }
        }
    }

    @SuppressWarnings("static-access")
    private void showFullScreenDialog() {
        // Clears the flag isShowSubmitDialog in preferences each time the reminder image is shown.
        PreferenceUtils.setPrefBoolean(mContext,"isShowSubmitDialog",false);
        final FullScreenDialog dialog = new FullScreenDialog(this);// 创建Dialog并设置样式主题
        ImageView view  = new ImageView(mContext);
        view.setBackgroundResource(R.drawable.submit_class_hit_image);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);// 为Dialog设置布局
        dialog.show();
    }


    /**
     * 记录学时失败dialog
     */
    private void showSubmitFielDialog() {
        final Dialog dialog = new Dialog(this,
                R.style.transcutestyle);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_sub_filed, null);
        // The button named dialog_cancle dismisses the dialog and then tries the whole submission
        // again, reading the rows fresh from the database.
        view.findViewById(R.id.dialog_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                putRemberClass();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }


   /**
    * Static, so isAlowToPlay can be called without a reference to this activity. It holds every
    * video of the subject in tree order and is refilled in place each time the pages are rebuilt.
    */
   public static List<DivBean> allScro;

    public void initAllVideo(ArrayList<DivBean> kList) {
            if (allScro != null) {
                allScro.clear();
            } else {
                allScro = new ArrayList<DivBean>();
            }
            if (kList != null && kList.size() > 0) {
                for (int i = 0; i < kList.size(); i++) {
                    DivBean kBean = kList.get(i);
                    List<DivBean> pBeans =  kBean.children;
                    if(pBeans != null && pBeans.size() > 0) {
                        for (int j = 0; j < pBeans.size(); j++) {
                            DivBean pBean = pBeans.get(j);
                            List<DivBean> cList =  pBean.children;
                            if(cList != null && cList.size() > 0) {
                                // Adds each video of each section in order: chapter by chapter,
                                // then section by section.
                                allScro.addAll(cList);
                            }
                        }
                    }
                }
            }
        }


    /**
     * Matches on video_ccid, not course_id. An id that is not found returns false, and allScro
     * must already have been built by initAllVideo.
     */
    public static boolean isAlowToPlay(String object_id){
        boolean flag = false;
        for(int i = 0 ; i < allScro.size() ; i ++){
            DivBean dBean = allScro.get(i);
            String tMidId = dBean.video_ccid;
            if(object_id.equals(tMidId)) {
                // The first video of the subject is always allowed. Any other video needs the one
                // just before it in flattened order to have is_finish 1. For example, with [A
                // finished, B in progress, C], B is allowed and C is not.
                if (i == 0) {
                    flag = true;
                } else {
                    DivBean listBean = allScro.get(i - 1);
                    if (listBean.is_finish == 1) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                }
                break;
            }
        }
        return  flag;

    }

    /**
     * Finds the video with course_id id in the current chapter and picks the one after it. That is
     * the next video in the same section, else the first video of the next section, else the first
     * video of the next chapter's first section.
     */
    private void getNextVideo(String id) {
        if (position >= kList.size()) {
            tostHandler.sendEmptyMessage(2);
            return;
        }
        List<DivBean> chapterList = kList.get(position).children;
        for (int i = 0; i < chapterList.size(); i++) {
            DivBean sectionBean = chapterList.get(i);
            List<DivBean> sectionList = sectionBean.children;
            for (int j = 0; j < sectionList.size(); j++) {
                DivBean videoBean = sectionList.get(j);
                String title_id = videoBean.course_id;
                if (title_id.equals(id)) {
                    DivBean mVideoBean = null;
                    // Example: in a section [v1, v2], finishing v1 picks v2, because j = 0 < 2 -
                    // 1.
                    if (j < sectionList.size() - 1) {  //判断当前保存的位置小于实际章的数量-1得值
                        mVideoBean = sectionList.get(j + 1);
                    } else if (i < chapterList.size() - 1) {
                        List<DivBean> nextList = chapterList.get(i + 1).children;
                        if (nextList != null && nextList.size() > 0) {
                            mVideoBean = nextList.get(0);
                        } else {
                            // Used when the next section has no videos.
                            tostHandler.sendEmptyMessage(1);
                        }
                    } else if (position < kList.size() - 1) {
                        List<DivBean> nextListBig = kList.get(position + 1).children;//从nextListBig找节点
                        if (nextListBig != null && nextListBig.size() > 0){
                            List<DivBean> firstSection = nextListBig.get(0).children;
                            if (firstSection != null && firstSection.size() > 0) {
                                mVideoBean = firstSection.get(0);
                                // Moving into the next chapter advances position, so a recursive
                                // call searches that chapter.
                                position++;
                            } else {
                                tostHandler.sendEmptyMessage(2);
                            }
                        }else{
                            tostHandler.sendEmptyMessage(2);
                        }
                    } else {
                        tostHandler.sendEmptyMessage(2);
                    }
                    // When no next video was found, the AutoPlayerEvent carries null.
                    if(mVideoBean==null){
                        EventBus.getDefault().post(new AutoPlayerEvent(mVideoBean));
                        return;
                    }
                    // An unfinished next video is posted for playback. An already finished one is
                    // skipped by searching again from its id, so a run of finished videos is
                    // passed over one by one.
                    if(mVideoBean.is_finish!=1){
                        EventBus.getDefault().post(new AutoPlayerEvent(mVideoBean));
                        return;
                    }else{
                        getNextVideo(mVideoBean.course_id);
                    }
                }
            }
        }
    }
}
