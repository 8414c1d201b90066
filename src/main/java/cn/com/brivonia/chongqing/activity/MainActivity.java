/*
 * Runs the app's home screen: a three-tab host for study, exam and news fragments, with a side
 * drawer whose header and menu change with login state, licence type and payment state. initViews
 * reads the cached user and preferences, binds the views, draws the drawer and opens the first
 * tab. loadData then asks the server for class hours and for the latest version, and only after
 * that version step checks for a local question bank, which it fetches or copies in through the
 * shared handler. EventBus events can log the user out, refresh class hours, jump to the third tab
 * or update the download progress dialog.
 */
package cn.com.brivonia.chongqing.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.base.BaseActivity;
import cn.com.brivonia.chongqing.bean.MenuInfo;
import cn.com.brivonia.chongqing.callback.NoDialogLogXutilsCallBack;
import cn.com.brivonia.chongqing.db.SqlDbUtil;
import cn.com.brivonia.chongqing.event.JumpKnowladgeEvent;
import cn.com.brivonia.chongqing.event.MessageEvent;
import cn.com.brivonia.chongqing.event.ProgressChangeEvent;
import cn.com.brivonia.chongqing.exam.ExamRecordActivity;
import cn.com.brivonia.chongqing.exam.fragment.ExamFragment;
import cn.com.brivonia.chongqing.manager.AppManager;
import cn.com.brivonia.chongqing.manager.CourseTypeManager;
import cn.com.brivonia.chongqing.manager.UIManager;
import cn.com.brivonia.chongqing.news.ProFragment;
import cn.com.brivonia.chongqing.receiver.DownLoadService;
import cn.com.brivonia.chongqing.study.fragment.StudyFragment;
import cn.com.brivonia.chongqing.ui.CircleImage;
import cn.com.brivonia.chongqing.user.HasSendMegActivity;
import cn.com.brivonia.chongqing.user.LoginActivity;
import cn.com.brivonia.chongqing.user.SettingActivity;
import cn.com.brivonia.chongqing.user.UserCheckLicenceActivity;
import cn.com.brivonia.chongqing.user.UserInfoActivity;
import cn.com.brivonia.chongqing.user.bean.UserBean;
import cn.com.brivonia.chongqing.user.util.DownLoadQuestionUtil;
import cn.com.brivonia.chongqing.util.DbHepler;
import cn.com.brivonia.chongqing.util.GetMapParams;
import cn.com.brivonia.chongqing.util.MyAlertDialog;
import cn.com.brivonia.chongqing.util.MyRequestParams;
import cn.com.brivonia.chongqing.util.MyTextUtils;
import cn.com.brivonia.chongqing.util.MyXutilsUtil;
import cn.com.brivonia.chongqing.util.PrefereStringUtil;
import cn.com.brivonia.chongqing.util.PreferenceUtils;
import cn.com.brivonia.chongqing.util.SDCardUtils;
import cn.com.brivonia.chongqing.util.UnZipUtil;

import com.bumptech.glide.Glide;
import com.fastgo.sydialoglib.IDialog;
import com.fastgo.sydialoglib.SYDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the drawer and tab views that setListener registers, and as the
 * MenuBtnInterface target whose openMenu opens the drawer.
 */
public class MainActivity extends BaseActivity implements OnClickListener, MenuBtnInterface {

    /**
     * Holds the activity itself, so anonymous callbacks and utilities below get a Context without
     * writing MainActivity.this.
     */
    private Context context = this;
    private TextView text_user_name, text_project_1, text_project_2;
    private TextView text_dialog_close;
    private TextView text_car_type;
    private CircleImage iv_person_img;
    private TextView start_login;
    private TextView text_login_can;
    private ImageView setting_layout;
    private LinearLayout menu_exercise_rl;
    private LinearLayout menu_exercise_rl_4;

    private LinearLayout my_car_type;
    private LinearLayout menu_changepassword_rl;
    private LinearLayout menu_answer_question;
    private RelativeLayout layout_user_name;
    private LinearLayout layout_project_1;
    private LinearLayout layout_project_two;
    private DrawerLayout drawer_layout;
    private ProFragment professionalFragment;
    private ExamFragment examFragment;
    private StudyFragment studyFragment;
    private TextView record_four;

    private List<TextView> tv_list;
    private List<ImageView> iv_list;

    LinearLayout llTab1;
    ImageView iv1;
    TextView tv1;

    LinearLayout llTab2;
    ImageView iv2;
    TextView tv2;

    LinearLayout llTab3;
    ImageView iv3;
    TextView tv3;
    private FragmentManager manager;
    /**
     * Licence type captured once in initViews and never reassigned here; view layout, click
     * routing, question-bank checks and requests all read this copy.
     */
    private int typeId;
    private int province;
    /**
     * Only the value 2 unlocks the project rows and the class-hour request; any other value takes
     * the unpaid layout.
     */
    private int ispay;
    private int city;
    /**
     * Created by downLoadApk; dismissed by its close button, or by onProgressChange when the
     * transfer reaches its total.
     */
    private Dialog dialog;
    private MyXutilsUtil mAbHttpUtil;
    private String uuid;
    private String userId;
    private HttpUtils httpUtils;
    private DbUtils db;
    private DownLoadQuestionUtil downUtil;
    /**
     * Assigned only in downLoadApk, while onProgressChange writes to these views, so progress
     * events are expected only after that dialog has been built.
     */
    private ProgressBar progressBar;
    private TextView text_progress;
    private UserBean userBean;
    private boolean isFromLogin, isLogin;
    private String imei;
    /**
     * Last state reported by onNetChange; it stays 0 until the first callback, and -1 selects the
     * no-network toast in clickView.
     */
    private int netState;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_main);
        setStatusBarBg(R.color.exam_blue);
        isFromLogin = getIntent().getExtras().getBoolean("isFromLogin");
        manager = getSupportFragmentManager();
        mAbHttpUtil = MyXutilsUtil.getInstance();
        // handler is a field initialised when the activity is constructed, so it already exists
        // here; stages reported through it are dispatched in handleMessage.
        downUtil = new DownLoadQuestionUtil(context, handler);
        httpUtils = new HttpUtils();
        db = DbHepler.getDbUtils(context);
        userBean = UserBean.getUserBean(context);
        userId = userBean.user_id;
        isLogin = PreferenceUtils.getPrefBoolean(context, PrefereStringUtil.isLogin, false);
        imei = PreferenceUtils.getPrefString(context, PrefereStringUtil.imei, "");
        uuid = PreferenceUtils.getPrefString(context, PrefereStringUtil.uuid, "");
        typeId = UserBean.getLicenceId(context);
        province = userBean.province_id;
        ispay = userBean.is_pay;
        city = userBean.city_id;
        // Order matters: initView binds the views, inint then collects the tab icons and labels,
        // initData styles the bound views, and setSelected needs both the fragment manager and the
        // lists used by changePageSelect.
        initView();
        inint();
        initData();
        setSelected(R.id.ll_tab1);
        // Registered last and balanced by unregister in onDestroy.
        EventBus.getDefault().register(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent event) {
        // Code 2 is a logout: the cached user is wiped and the drawer is redrawn in its logged-out
        // form; intentActivity posts this same code, so the activity reacts to its own post. Code
        // 5 re-requests class hours, and other codes are ignored.
        if (event != null) {
            int message = event.message;
            switch (message) {
                case 2:
                    UserBean.cleanUserInfo(context);
                    isLogin = false;
                    initData();
                    break;
                case 5:
                    getClassHour();
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(JumpKnowladgeEvent event) {
        if (event != null) {
            // Only a true flag switches to the third tab; false leaves the current tab in place.
            if (event.jumpKnowadge) {
                setSelected(R.id.ll_tab3);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressChange(ProgressChangeEvent event) {
        if (event != null) {
            // Each count is divided by 1024 twice to express megabytes; the bar takes the ratio as
            // a percentage, e.g. 5,242,880 of 10,485,760 bytes gives 0.5 × 100 = 50.
            text_progress.setText(event.current / 1024 / 1024 + "MB" + "/" + event.total / 1024 / 1024 + "MB");
            progressBar.setProgress((int) ((double) event.current / (double) event.total * 100));
            // Dismisses only on a finished, non-empty transfer; while both counts are zero the
            // dialog stays up.
            if (event.current == event.total && event.current != 0 && event.total != 0) {
                dialog.dismiss();
            }
        }

    }

    @Override
    protected void setListener() {
        setting_layout.setOnClickListener(this);
        iv_person_img.setOnClickListener(this);
        menu_exercise_rl.setOnClickListener(this);
        menu_exercise_rl_4.setOnClickListener(this);
        menu_changepassword_rl.setOnClickListener(this);
        my_car_type.setOnClickListener(this);
        layout_user_name.setOnClickListener(this);
        start_login.setOnClickListener(this);
        menu_answer_question.setOnClickListener(this);
        llTab1.setOnClickListener(this);
        llTab2.setOnClickListener(this);
        llTab3.setOnClickListener(this);
    }

    /**
     * Fills parallel icon and label lists in tab order; changePageSelect relies on indexes 0 to 2
     * matching ll_tab1 to ll_tab3 in setSelected.
     */
    private void inint() {
        iv_list = new ArrayList<>();
        tv_list = new ArrayList<>();
        iv_list.add(iv1);
        iv_list.add(iv2);
        iv_list.add(iv3);
        tv_list.add(tv1);
        tv_list.add(tv2);
        tv_list.add(tv3);
    }

    @Override
    protected void loadData() {
        if (isLogin) {
            if (ispay == 2) {
                getClassHour();
            }
        }
        checkVersion();
    }

    /**
     * Looks for a local question bank matching licence, province and city; when none exists it
     * either copies in the bundled archive or asks downUtil to fetch one from the server.
     */
    private void checkQuestionDb() {
        boolean hasDb = SqlDbUtil.hasExitThisTypeQuestion(typeId, province, city);
        if (!hasDb) {
            if (typeId == CourseTypeManager.SMALL_CAR) {
                // Only the small-car licence with both province and city at 0 uses the bundled
                // tiku.zip; province 0 with city 5, or any other licence, goes to the server
                // download.
                if (province == 0 && city == 0) {
                    final String IMAGES_PATH = SDCardUtils.makeDirecotry(context, "ningtong");
                    showProgressDialog("更新试题");
                    // The copy runs off the main thread and is given handler, which was created on
                    // the main thread, so any message it sends is handled there.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            UnZipUtil.copyAssetsFile2Phone(MainActivity.this, "tiku.zip", IMAGES_PATH, handler);
                        }
                    }).start();
                } else {
                    downUtil.getExamDb(typeId, province, city);
                }
            } else {
                downUtil.getExamDb(typeId, province, city);
            }
        }

    }

    private void initView() {
        text_car_type = (TextView) findViewById(R.id.text_car_type);
        // Caption set once from typeId; initData decides whether it is visible.
        text_car_type.setText(CourseTypeManager.getCarString(typeId));
        layout_user_name = (RelativeLayout) findViewById(R.id.layout_user_name);
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        setting_layout = (ImageView) findViewById(R.id.image_setting);
        menu_exercise_rl = (LinearLayout) findViewById(R.id.menu_exercise_rl);
        menu_exercise_rl_4 = (LinearLayout) findViewById(R.id.menu_exercise_rl_4);
        menu_changepassword_rl = (LinearLayout) findViewById(R.id.menu_changepassword_rl);
        menu_answer_question = (LinearLayout) findViewById(R.id.menu_answer_question);
        my_car_type = (LinearLayout) findViewById(R.id.my_car_type);
        layout_project_1 = (LinearLayout) findViewById(R.id.layout_project_one);
        layout_project_two = (LinearLayout) findViewById(R.id.layout_project_two);

        iv_person_img = (CircleImage) findViewById(R.id.iv_person_img);
        text_project_1 = (TextView) findViewById(R.id.text_project_1);
        text_project_2 = (TextView) findViewById(R.id.text_project_2);
        start_login = (TextView) findViewById(R.id.start_login);
        text_login_can = (TextView) findViewById(R.id.text_login_can);
        text_user_name = (TextView) findViewById(R.id.text_user_name);

        record_four = (TextView) findViewById(R.id.record_four);
        iv1 = (ImageView) findViewById(R.id.iv1);
        iv2 = (ImageView) findViewById(R.id.iv2);
        iv3 = (ImageView) findViewById(R.id.iv3);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        llTab1 = (LinearLayout) findViewById(R.id.ll_tab1);
        llTab2 = (LinearLayout) findViewById(R.id.ll_tab2);
        llTab3 = (LinearLayout) findViewById(R.id.ll_tab3);
    }

    /**
     * Redraws the drawer for the current isLogin, typeId and ispay; it runs again on the logout
     * event, so each branch sets visibility explicitly.
     */
    private void initData() {
        if (isLogin) {

            // Rereads the stored user into a local that shadows the field, so the nickname comes
            // from the latest saved state while ispay and typeId stay as cached in initViews.
            UserBean userBean = UserBean.getUserBean(context);
            // Default-view licences show both project rows when paid; other licences show at most
            // one project row, hide the subject-four record entry and relabel record_four.
            if (CourseTypeManager.isDefaultView(typeId)) {
                if (ispay == 2) {
                    text_car_type.setVisibility(View.VISIBLE);
                    my_car_type.setVisibility(View.GONE);
                    layout_project_1.setVisibility(View.VISIBLE);
                    layout_project_two.setVisibility(View.VISIBLE);

                } else {
                    text_car_type.setVisibility(View.GONE);
                    my_car_type.setVisibility(View.VISIBLE);
                    layout_project_1.setVisibility(View.GONE);
                    layout_project_two.setVisibility(View.GONE);
                }
            } else {
                record_four.setText(R.string.string_exercise_record_list);
                menu_exercise_rl_4.setVisibility(View.GONE);
                layout_project_two.setVisibility(View.GONE);
                if (ispay == 2) {
                    text_car_type.setVisibility(View.VISIBLE);
                    my_car_type.setVisibility(View.GONE);
                    layout_project_1.setVisibility(View.VISIBLE);
                } else {
                    text_car_type.setVisibility(View.GONE);
                    my_car_type.setVisibility(View.VISIBLE);
                    layout_project_1.setVisibility(View.GONE);
                }
            }
            start_login.setVisibility(View.GONE);
            text_login_can.setVisibility(View.GONE);
            text_user_name.setVisibility(View.VISIBLE);
            String nickname = userBean.nickname;
            // Without a nickname the saved login name is shown, masked when longer than five
            // characters as first three, four stars, last three: "abcdefghijk" becomes
            // "abc****ijk", while names of up to five characters appear unchanged.
            if (MyTextUtils.isEmpty(nickname)) {
                String string = PreferenceUtils.getPrefString(context, PrefereStringUtil.LoginName, "");
                if (string.length() > 5) {
                    // substring(3) only supplies the length L−3, so the prefix taken below is the
                    // first three characters.
                    String substring = string.substring(3);
                    text_user_name.setText(string.substring(0, string.length() - substring.length()) + "****" + string.substring(string.length() - 3));
                } else {
                    text_user_name.setText(string);
                }
            } else {
                text_user_name.setText(nickname);
            }
            // The avatar is loaded only for a logged-in user; the logged-out branch resets the
            // view to the default drawable.
            getHead();
        } else {
            text_car_type.setVisibility(View.GONE);
            my_car_type.setVisibility(View.VISIBLE);
            iv_person_img.setBackgroundResource(R.drawable.person_img);
            text_user_name.setVisibility(View.GONE);
            start_login.setVisibility(View.VISIBLE);
            text_login_can.setVisibility(View.VISIBLE);
            layout_project_1.setVisibility(View.GONE);
            layout_project_two.setVisibility(View.GONE);
            // Non-default licences hide the subject-four record entry here too, as in the
            // logged-in branch.
            if (!CourseTypeManager.isDefaultView(typeId)) {
                record_four.setText(R.string.string_exercise_record_list);
                menu_exercise_rl_4.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the avatar path appended to a base URL that the avatar.server system property can
     * override; an empty or null path leaves the image as it is.
     */
    private void getHead() {
        String url = userBean.avatar;
        if (!TextUtils.isEmpty(url)) {
            // The random v query, a value in [1, 101), makes each request URL differ, so Glide's
            // URL-keyed cache does not return a stale avatar.
            Glide.with(context).load(System.getProperty("avatar.server", "http://img0.avatar.example/") + url + "?v=" + (Math.random() * 100 + 1)).into(iv_person_img);
        }
    }


    @Override
    public void onClick(View v) {
        if (isLogin) {
            clickView1(v);
        } else {
            clickView(v);
        }
    }

    /**
     * Logged-in click handling; a fresh Bundle is made per click and only the branches that pass
     * extras fill it.
     */
    private void clickView1(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.image_setting:
                UIManager.turnToAct(context, SettingActivity.class);
                break;
            case R.id.iv_person_img:
            case R.id.layout_user_name:
                UIManager.turnToAct(context, UserInfoActivity.class);
                break;
            case R.id.menu_exercise_rl:
                // NET_CAR shows a toast instead of records; other licences open ExamRecordActivity
                // with the subject id from getSubjectId(typeId, 1).
                if (typeId == CourseTypeManager.NET_CAR) {
                    showToast("敬请期待");
                } else {
                    bundle.putInt("subjectId", CourseTypeManager.getSubjectId(typeId, 1));
                    UIManager.turnToAct(context, ExamRecordActivity.class, bundle);
                }
                break;
            case R.id.menu_exercise_rl_4:
                bundle.putInt("subjectId", CourseTypeManager.getSubjectId(typeId, 4));
                UIManager.turnToAct(context, ExamRecordActivity.class, bundle);
                break;
            case R.id.my_car_type:
                bundle.putInt("startType", 1);
                UIManager.turnToAct(context, UserCheckLicenceActivity.class, bundle);
                break;
            case R.id.menu_changepassword_rl:
                //加载修改密码界面
                String userPhone = UserBean.getUserBean(context).phone;
                if (MyTextUtils.isEmpty(userPhone)) {
                    MyAlertDialog.hintFirstDialog(context, R.string.no_phone);
                } else {
                    bundle.putInt("openType", 2);
                    bundle.putString("phone", userPhone);
                    UIManager.turnToAct(context, HasSendMegActivity.class, bundle);
                }
                break;
            case R.id.menu_answer_question:
                UIManager.turnToAct(context, MessageReturnActivity.class);
                break;
            case R.id.ll_tab1:
            case R.id.ll_tab2:
            case R.id.ll_tab3:
                setSelected(v.getId());
                break;

        }
    }

    /**
     * Logged-out click handling: mostly the same routes as clickView1, but the avatar, name row
     * and start_login open LoginActivity, and unlisted views such as the change-password and
     * answer-question entries fall to the default toast.
     */
    private void clickView(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.image_setting:
                UIManager.turnToAct(context, SettingActivity.class);
                break;
            case R.id.iv_person_img:
            case R.id.layout_user_name:
            case R.id.start_login:
                UIManager.turnToAct(context, LoginActivity.class);
                break;
            case R.id.menu_exercise_rl:
                if (typeId == CourseTypeManager.NET_CAR) {
                    showToast("敬请期待");
                } else {
                    bundle.putInt("subjectId", CourseTypeManager.getSubjectId(typeId, 1));
                    UIManager.turnToAct(context, ExamRecordActivity.class, bundle);
                }
                break;
            case R.id.menu_exercise_rl_4:
                bundle.putInt("subjectId", CourseTypeManager.getSubjectId(typeId, 4));
                UIManager.turnToAct(context, ExamRecordActivity.class, bundle);
                break;
            case R.id.my_car_type:
                bundle.putInt("startType", 1);
                UIManager.turnToAct(context, UserCheckLicenceActivity.class, bundle);
                break;

            case R.id.ll_tab1:
            case R.id.ll_tab2:
            case R.id.ll_tab3:
                setSelected(v.getId());
                break;
            default:
                // -1 from onNetChange picks the no-network message; any other state gets the
                // please-log-in message.
                if (netState == -1) {
                    showToast("当前无网络");
                } else {
                    showToast("请登录后进行操作！");
                }
                break;
        }
    }

    /**
     * Switches tabs in one transaction: every created fragment is queued for hiding, then the
     * chosen one is added on first use or shown if hidden. If the chosen fragment is already
     * visible nothing is committed, so the queued hides are dropped and the screen stays as is;
     * changePageSelect runs either way.
     */
    public void setSelected(int id) {

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_from_left);
        hideFragment(transaction);
        switch (id) {
            case R.id.ll_tab1:
                if (studyFragment == null) {
                    studyFragment = new StudyFragment();
                    transaction.add(R.id.content, studyFragment);
                    // commitAllowingStateLoss keeps a switch requested after the activity saved
                    // its state from throwing; such a change may then be lost on restore.
                    transaction.commitAllowingStateLoss();

                } else if (studyFragment.isHidden()) {
                    transaction.show(studyFragment);
                    transaction.commitAllowingStateLoss();
                }
                changePageSelect(0);
                break;
            case R.id.ll_tab2:
                if (examFragment == null) {
                    examFragment = new ExamFragment();
                    transaction.add(R.id.content, examFragment);
                    transaction.commitAllowingStateLoss();

                } else if (examFragment.isHidden()) {
                    transaction.show(examFragment);
                    transaction.commitAllowingStateLoss();
                }
                changePageSelect(1);
                break;

            case R.id.ll_tab3:
                if (professionalFragment == null) {
                    professionalFragment = new ProFragment();
                    transaction.add(R.id.content, professionalFragment);
                    transaction.commitAllowingStateLoss();
                } else if (professionalFragment.isHidden()) {
                    transaction.show(professionalFragment);
                    transaction.commitAllowingStateLoss();
                }
                changePageSelect(2);
                break;
        }

    }

    /**
     * Marks the selected tab by disabling its icon and label and enabling the others; position 1
     * disables iv2 and tv2 and re-enables tabs one and three.
     */
    public void changePageSelect(int position) {
        for (int i = 0; i < iv_list.size(); i++) {
            if (position == i) {
                iv_list.get(i).setEnabled(false);
                tv_list.get(i).setEnabled(false);
            } else {
                iv_list.get(i).setEnabled(true);
                tv_list.get(i).setEnabled(true);
            }
        }
    }

    /**
     * Hides only fragments already created; null ones were never added to the transaction.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (studyFragment != null) {
            transaction.hide(studyFragment);
        }
        if (examFragment != null) {
            transaction.hide(examFragment);
        }
        if (professionalFragment != null) {
            transaction.hide(professionalFragment);
        }
    }

    @Override
    public void openMenu() {
        drawer_layout.openDrawer(GravityCompat.START);
    }

    @Override
    public void onBackPressed() {
        MyAlertDialog.creatTwoButtonDialog(context, "是否要退出应用？",
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppManager.getAppManager().finishAllActivity();

                    }
                }, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MyAlertDialog.dismiss();

                    }
                });
    }

    /**
     * Checks the session with the server before acting on the click v: success runs clickView1,
     * and a non-zero status runs the base handling and then intentActivity.
     */
    private void userIsOnLine(final View v) {
        Map<String, String> map = GetMapParams.getMap();
        Long time = System.currentTimeMillis();
        // uuid is reread here rather than taken from initViews, so a value saved since then is
        // used.
        uuid = PreferenceUtils.getPrefString(context, PrefereStringUtil.uuid, "");
        map.put("user_id", userId);
        map.put("uuid", uuid);
        map.put("terminal", "2");
        map.put("time", "" + time);
        final MyRequestParams params = new MyRequestParams(map);
        mAbHttpUtil.post("v1/auth/status",
                params, new NoDialogLogXutilsCallBack(context) {

                    @Override
                    protected void accessNetworkSuccess(String result) {
                        clickView1(v);
                    }

                    @Override
                    public void codeIsNotZero(int status) {
                        super.codeIsNotZero(status);
                        intentActivity();
                    }
                });
    }

    private void intentActivity() {
        // Posts the logout code, which onMoonEvent in this activity handles by clearing the user
        // and redrawing, then offers a login dialog whose second button opens LoginActivity.
        EventBus.getDefault().post(new MessageEvent(2));
        MyAlertDialog.creatLoginDialog(context, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MyAlertDialog.dismiss();
                    }
                },
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MyAlertDialog.dismiss();
                        UIManager.turnToAct(context, LoginActivity.class);
                    }
                });
    }

    /**
     * Sends terminal 1 and Unix time in seconds; the server result is parsed as an int version
     * code.
     */
    private void checkVersion() {
        long time = System.currentTimeMillis() / 1000;
        Map<String, String> map = GetMapParams.getMap();
        map.put("terminal", "1");
        map.put("time", time + "");
        MyRequestParams params = new MyRequestParams(map);
        mAbHttpUtil.post("v1/user/checkVersion", params,
                new NoDialogLogXutilsCallBack(context) {
                    @Override
                    protected void accessNetworkSuccess(String result) {
                        int version = Integer.parseInt(result);
                        checkUpdate(version);
                    }
                });
    }

    /**
     * Compares the server version with the installed versionCode. If newer, a dialog offers the
     * update: accepting opens the download dialog and starts DownLoadService without checking the
     * question bank, declining runs checkQuestionDb. Otherwise checkQuestionDb runs at once.
     * Server 12 against installed 11 shows the dialog; 11 against 11 goes straight to the check.
     */
    private void checkUpdate(int version) {
        try {
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            if (version > versionCode) {
                new SYDialog.Builder(context)
                        .setTitle("提示")
                        .setContent("发现新版本，是否下载更新？")
                        .setPositiveButton(new IDialog.OnClickListener() {
                            @Override
                            public void onClick(IDialog dialog) {
                                // The progress dialog is built before the service starts, so its
                                // views exist when onProgressChange writes to them.
                                downLoadApk();
                                dialog.dismiss();
                                Intent intent = new Intent(context, DownLoadService.class);
                                context.startService(intent);
                            }
                        })
                        .setNegativeButton(new IDialog.OnClickListener() {
                            @Override
                            public void onClick(IDialog dialog) {
                                dialog.dismiss();
                                checkQuestionDb();
                            }
                        })
                        .show();
            } else {
                checkQuestionDb();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests class hours for this licence, region and user; the response is a JSON array of
     * MenuInfo whose first two entries fill the project rows as "name (duration)".
     */
    private void getClassHour() {
        int userSource = UserBean.getUserBean(context).user_source;
        long time = System.currentTimeMillis() / 1000;
        //获取网络数据
        Map<String, String> map = GetMapParams.getMap();
        map.put("licence_id", typeId + "");
        map.put("province_id", province + "");
        map.put("city_id", city + "");
        map.put("user_id", userId);
        map.put("user_source", userSource + "");
        map.put("time", time + "");
        MyRequestParams params = new MyRequestParams(map);
        mAbHttpUtil.post("v1/course/getDuration", params,
                new NoDialogLogXutilsCallBack(context) {
                    @Override
                    protected void accessNetworkSuccess(String result) {
                        Type type = new TypeToken<ArrayList<MenuInfo>>() {
                        }.getType();
                        List<MenuInfo> menuList = new Gson().fromJson(result, type);
                        // Each row changes only when its entry exists: a one-element list updates
                        // project 1 only, an empty list leaves both rows unchanged.
                        if ((menuList.size() > 0)) {
                            MenuInfo menuInfo = menuList.get(0);
                            text_project_1.setText(menuInfo.subject_name + " (" + menuInfo.duration + ")");
                        }
                        if ((menuList.size() > 1)) {
                            MenuInfo menuInfo2 = menuList.get(1);
                            text_project_2.setText(menuInfo2.subject_name + " (" + menuInfo2.duration + ")");
                        }
                    }
                });
    }

    private void downLoadApk() {
        // Cancelling or the close button only dismisses this dialog; nothing here stops the
        // service that checkUpdate starts.
        dialog = new Dialog(context, R.style.transcutestyle);
        View inflate = LayoutInflater.from(context).inflate(R.layout.down_apk_dialog,
                null);
        progressBar = (ProgressBar) inflate.findViewById(R.id.download_progress);
        text_progress = (TextView) inflate.findViewById(R.id.text_progress);
        text_dialog_close = (TextView) inflate.findViewById(R.id.text_close);
        text_dialog_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.setContentView(inflate);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNetChange(int netMobile) {
        super.onNetChange(netMobile);
        // Stored for clickView's choice of toast.
        this.netState = netMobile;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    String jsonUrl = (String) msg.obj;
                    downUtil.downDb(jsonUrl);
                    break;

                case 2:
                    showProgressDialog("更新试题");
                    downUtil.saveSqlToDb(handler);

                    break;

                case 3:
                    dismissProgressDialog();
                    // Records typeId under licence_id once this stage has been reached.
                    PreferenceUtils.setPrefInt(context, PrefereStringUtil.licence_id, typeId);
                    break;
                case 4:
                    downUtil.getErrList(db, SqlDbUtil.getInstence(context).getWritableDB(), userId, typeId);
                    break;
                case 5:
                    dismissProgressDialog();
                    break;
            }
        }
    };


}
