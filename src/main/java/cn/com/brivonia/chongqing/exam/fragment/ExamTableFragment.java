/*
 * Builds the exam tab's practice menu and turns each tap into the launch of a practice, record or
 * exam screen, with the subject id and mode numbers passed in a Bundle. The subject id comes from
 * the fragment arguments. onCreate reads the user bean, user id and licence id from stored data,
 * and each click reads the login flag and user bean again before it dispatches. Taps by a
 * logged-in user go through clickButton, where the simulation and self-test entries may first post
 * to the server and open the next screen only from the success callback. Taps by a logged-out user
 * go through clickButtonLoggedOut, which opens the same practice screens but sends the exam
 * entries to a login prompt.
 */
package cn.com.brivonia.chongqing.exam.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.callback.DialogXutilsCallBack;
import cn.com.brivonia.chongqing.callback.NoDialogLogXutilsCallBack;
import cn.com.brivonia.chongqing.event.MessageEvent;
import cn.com.brivonia.chongqing.exam.ExamBeforeActivity;
import cn.com.brivonia.chongqing.exam.ExamCheckActivity;
import cn.com.brivonia.chongqing.exam.ExamMainActivity;
import cn.com.brivonia.chongqing.exam.ExamRecordActivity;
import cn.com.brivonia.chongqing.exam.QuestionTagListActivity;
import cn.com.brivonia.chongqing.exam.bean.ExamPaperBean;
import cn.com.brivonia.chongqing.manager.CourseTypeManager;
import cn.com.brivonia.chongqing.manager.UIManager;
import cn.com.brivonia.chongqing.user.LoginActivity;
import cn.com.brivonia.chongqing.user.bean.UserBean;
import cn.com.brivonia.chongqing.util.GetMapParams;
import cn.com.brivonia.chongqing.util.MyAlertDialog;
import cn.com.brivonia.chongqing.util.MyRequestParams;
import cn.com.brivonia.chongqing.util.MyXutilsUtil;
import cn.com.brivonia.chongqing.util.NetUtil;
import cn.com.brivonia.chongqing.util.PrefereStringUtil;
import cn.com.brivonia.chongqing.util.PreferenceUtils;
import cn.com.brivonia.chongqing.util.ToastUtils;

import com.google.gson.Gson;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ExamTableFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle key that carries the subject id from newInstance to onCreate.
     */
    private static final String ARG_PARAM1 = "param1";

    /**
     * Subject id taken from the arguments; it stays 0 when the fragment has no arguments, and it
     * is sent with every launched screen and every request.
     */
    private int subject_id;
    private Context context;
    private MyXutilsUtil mAbHttpUtil;
    private String userId;
    private UserBean userBean;
    /**
     * Licence type, read once in onCreate and compared with CourseTypeManager constants to choose
     * the visible layout and to gate the record, simulation and self-test entries.
     */
    private int licence_id;
    /**
     * Read again from preferences at the start of every click; it chooses between the logged-in
     * and logged-out dispatch.
     */
    private boolean isLogin;
    private String imei;
    private int netStat;

    private LinearLayout linear_type_test, linear_order_test, linear_special_test, linear_knowledge_test,
            linear_wrong_list, linear_collect_list, linear_not_do_list, linear_record_list, main_exam_moni, relative_go_test_self,
            layout_other_exe, layout_exe_parent, coach_order, coach_type;

    /**
     * Use this factory so the subject id survives re-creation of the fragment, because re-creation
     * restores the arguments but calls the empty constructor.
     */
    public static ExamTableFragment newInstance(int subject_id) {
        ExamTableFragment fragment = new ExamTableFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, subject_id);
        fragment.setArguments(args);
        return fragment;
    }

    public ExamTableFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            subject_id = getArguments().getInt(ARG_PARAM1);
        }
        // The hosting activity serves as the context for preferences, dialogs, toasts and screen
        // launches.
        context = getActivity();
        // Shared HTTP helper used for the server posts below.
        mAbHttpUtil = MyXutilsUtil.getInstance();
        // The user bean, user id and licence id are read here. isLogin, the user bean and the user
        // id are read again on each click; the licence id stays.
        userBean = UserBean.getUserBean(context);
        userId = userBean.user_id;
        licence_id = UserBean.getLicenceId(context);
        imei = PreferenceUtils.getPrefString(context, PrefereStringUtil.imei, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_exam__table, container, false);
        // The order matters: the views are looked up first, then listeners are attached, then the
        // layout switch below uses the same fields, so a null field would fail here.
        initView(view);
        setListener();
        // 如果licence_id为2 显示练习布局
        // 如果licence_id为其他 显示其他练习布局
        if (licence_id == CourseTypeManager.SMALL_CAR) {
            layout_exe_parent.setVisibility(View.VISIBLE);
            layout_other_exe.setVisibility(View.GONE);
        } else {
            layout_exe_parent.setVisibility(View.GONE);
            layout_other_exe.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private void initView(View view) {
        // Some fields are bound to ids with a different suffix, such as linear_wrong_list to
        // linear_wrong_test and relative_go_test_self to relative_come_test_self; the click
        // switches match on these ids.
        linear_type_test = (LinearLayout) view.findViewById(R.id.linear_type_test);
        linear_order_test = (LinearLayout) view.findViewById(R.id.linear_order_test);
        linear_special_test = (LinearLayout) view.findViewById(R.id.linear_special_test);
        linear_knowledge_test = (LinearLayout) view.findViewById(R.id.linear_knowledge_test);
        linear_wrong_list = (LinearLayout) view.findViewById(R.id.linear_wrong_test);
        linear_collect_list = (LinearLayout) view.findViewById(R.id.linear_collect_test);
        linear_not_do_list = (LinearLayout) view.findViewById(R.id.linear_not_do_test);
        linear_record_list = (LinearLayout) view.findViewById(R.id.linear_record_test);
        main_exam_moni = (LinearLayout) view.findViewById(R.id.main_exam_moni);
        relative_go_test_self = (LinearLayout) view.findViewById(R.id.relative_come_test_self);
        layout_other_exe = (LinearLayout) view.findViewById(R.id.layout_other_exercise);
        layout_exe_parent = (LinearLayout) view.findViewById(R.id.layout_exercise_parent);
        coach_order = (LinearLayout) view.findViewById(R.id.coach_order);
        coach_type = (LinearLayout) view.findViewById(R.id.coach_type);
    }

    private void setListener() {

        // All twelve entries share this fragment as their listener, so onClick tells them apart
        // only by view id.
        relative_go_test_self.setOnClickListener(this);
        coach_order.setOnClickListener(this);
        coach_type.setOnClickListener(this);
        linear_type_test.setOnClickListener(this);
        linear_order_test.setOnClickListener(this);
        linear_special_test.setOnClickListener(this);
        linear_knowledge_test.setOnClickListener(this);
        linear_wrong_list.setOnClickListener(this);
        linear_collect_list.setOnClickListener(this);
        linear_not_do_list.setOnClickListener(this);
        linear_record_list.setOnClickListener(this);
        main_exam_moni.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Login state and user data are read again on each tap, so a login or logout made on
        // another screen takes effect without rebuilding the fragment.
        isLogin = PreferenceUtils.getPrefBoolean(context, PrefereStringUtil.isLogin, false);
        userBean = UserBean.getUserBean(context);
        userId = userBean.user_id;
        netStat = NetUtil.getNetWorkState(context);
        // Only the stored flag is checked here; no server round trip happens before dispatch.
        if (isLogin) {
            clickButton(v);
        } else {
            clickButtonLoggedOut(v);
        }
    }

    // 校验登录状态，有效时继续处理点击，否则提示重新登录
    public void isOnLine(final Context context1, final View v) {

        // The request time is sent in whole seconds as a string; for example, 1234567 ms gives
        // "1234".
        long time1 = System.currentTimeMillis() / 1000;
        Map<String, String> paramsMap = GetMapParams.getMap();
        String uuid = PreferenceUtils.getPrefString(context1, PrefereStringUtil.uuid, "");
        paramsMap.put("user_id", userId);
        paramsMap.put("uuid", uuid);
        paramsMap.put("terminal", "2");
        paramsMap.put("time", time1 + "");
        MyRequestParams params = new MyRequestParams(paramsMap);

        // On success the original tap is replayed through clickButton; a non-zero result code
        // first runs the base handling and then the re-login prompt in intentActivity.
        mAbHttpUtil.post("v1/auth/status", params, new NoDialogLogXutilsCallBack(context1) {
            @Override
            protected void accessNetworkSuccess(String result) {
                clickButton(v);
            }

            @Override
            public void codeIsNotZero(int result_code) {
                super.codeIsNotZero(result_code);
                intentActivity();
            }
        });
    }

    /**
     * Dispatch for a logged-in user. A fresh Bundle always carries subjectId, and each case adds
     * mode numbers. For example, the order entry sends type 0 and typeId 2 to ExamMainActivity,
     * and the wrong, collect and not-done entries reuse ExamMainActivity with typeId 5, 6 and 8.
     * Ids that are not listed do nothing.
     */
    private void clickButton(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("subjectId", subject_id);
        switch (v.getId()) {
            case R.id.linear_type_test: // 分章节练习
            // Paired ids share a case, so each coach_* entry behaves exactly like its linear_*
            // counterpart.
            case R.id.coach_type:
                bundle.putInt("type", 3);
                UIManager.turnToAct(context, ExamCheckActivity.class, bundle);
                break;
            case R.id.linear_order_test:  // 顺序练习
            case R.id.coach_order:
                bundle.putInt("type", 0);
                bundle.putInt("typeId", 2);
                UIManager.turnToAct(context, ExamMainActivity.class, bundle);
                break;
            // The special and knowledge entries both open QuestionTagListActivity and differ only
            // in typeId, 1 against 2; neither sets a type key.
            case R.id.linear_special_test: // 专项练习
                bundle.putInt("typeId", 1);
                UIManager.turnToAct(context, QuestionTagListActivity.class, bundle);
                break;
            case R.id.linear_knowledge_test: // 知识点练习
                bundle.putInt("typeId", 2);
                UIManager.turnToAct(context, QuestionTagListActivity.class, bundle);
                break;
            case R.id.linear_wrong_test: // 错题练习
                bundle.putInt("type", 0);
                bundle.putInt("typeId", 5);
                UIManager.turnToAct(context, ExamMainActivity.class, bundle);
                break;
            case R.id.linear_collect_test: // 收藏练习
                bundle.putInt("type", 0);
                bundle.putInt("typeId", 6);
                UIManager.turnToAct(context, ExamMainActivity.class, bundle);
                break;
            case R.id.linear_not_do_test: // 未做题型
                bundle.putInt("type", 0);
                bundle.putInt("typeId", 8);
                UIManager.turnToAct(context, ExamMainActivity.class, bundle);
                break;
            case R.id.linear_record_test: // 考试记录
                // A NET_CAR licence gets a toast and returns before any screen opens.
                if (licence_id == CourseTypeManager.NET_CAR) {
                    ToastUtils.showToast("\u656c\u8bf7\u671f\u5f85");
                    return;
                }
                UIManager.turnToAct(context, ExamRecordActivity.class, bundle);
                break;
            case R.id.main_exam_moni: // 模拟考试
                // A missing rule_list counts as no exam rule, so the simulation then opens
                // directly.
                boolean examStatus = userBean.rule_list != null ? userBean.rule_list.exam != 0 : false;
                // 规则未要求考试时直接进入,否则先查询课程是否完成
                if (!examStatus) {
                    // 跳转仿真考试
                    bundle.putInt("examType", 1);
                    UIManager.turnToAct(context, ExamBeforeActivity.class, bundle);
                } else {
                    // In this branch the launch waits on the server reply; see jCoachFinish.
                    jCoachFinish();
                }
                break;
            case R.id.relative_come_test_self:  // 考试自测
                // For SMALL_CAR the assessment papers are fetched first, and the dialog and the
                // launch happen only after that response arrives.
                if (licence_id == CourseTypeManager.SMALL_CAR) {
                    // 获取测评试卷列表后弹出考前提示
                    getAssesmentList(subject_id, userId);
                } else {
                    ToastUtils.showToast("\u656c\u8bf7\u671f\u5f85");
                }
                break;
        }
    }

    /**
     * Dispatch for a user without a stored login. The practice, list and record entries match
     * clickButton case for case; only the simulation and self-test entries differ, and neither
     * makes a server call.
     */
    private void clickButtonLoggedOut(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("subjectId", subject_id);
        switch (v.getId()) {
            case R.id.linear_type_test: // 分章节练习
            case R.id.coach_type:
                bundle.putInt("type", 3);
                UIManager.turnToAct(context, ExamCheckActivity.class, bundle);
                break;
            case R.id.linear_order_test: // 顺序练习
            case R.id.coach_order:
                bundle.putInt("type", 0);
                bundle.putInt("typeId", 2);
                UIManager.turnToAct(context, ExamMainActivity.class, bundle);
                break;
            case R.id.linear_special_test: // 专项练习
                bundle.putInt("typeId", 1);
                UIManager.turnToAct(context, QuestionTagListActivity.class, bundle);
                break;
            case R.id.linear_knowledge_test: // 知识点练习
                bundle.putInt("typeId", 2);
                UIManager.turnToAct(context, QuestionTagListActivity.class, bundle);
                break;
            case R.id.linear_wrong_test: // 错题练习
                bundle.putInt("type", 0);
                bundle.putInt("typeId", 5);
                UIManager.turnToAct(context, ExamMainActivity.class, bundle);
                break;
            case R.id.linear_collect_test: // 收藏练习
                bundle.putInt("type", 0);
                bundle.putInt("typeId", 6);
                UIManager.turnToAct(context, ExamMainActivity.class, bundle);
                break;
            case R.id.linear_not_do_test: // 未做题型
                bundle.putInt("type", 0);
                bundle.putInt("typeId", 8);
                UIManager.turnToAct(context, ExamMainActivity.class, bundle);
                break;
            case R.id.linear_record_test: // 考试记录
                if (licence_id == CourseTypeManager.NET_CAR) {
                    ToastUtils.showToast("\u656c\u8bf7\u671f\u5f85");
                    return;
                }
                UIManager.turnToAct(context, ExamRecordActivity.class, bundle);
                break;
            case R.id.main_exam_moni: // 模拟考试
                // Every licence except J_COACH opens the simulation directly with examType 1;
                // J_COACH goes to the network check and the login prompt.
                if (licence_id != CourseTypeManager.J_COACH) {
                    // 跳转仿真考试
                    bundle.putInt("examType", 1);
                    UIManager.turnToAct(context, ExamBeforeActivity.class, bundle);
                } else {
                    showToast();
                }
                break;
            case R.id.relative_come_test_self: // 考试自测
                // A logged-out SMALL_CAR user is asked to log in instead of having assessment
                // papers fetched.
                if (licence_id == CourseTypeManager.SMALL_CAR) {
                    showToast();
                } else {
                    ToastUtils.showToast("\u656c\u8bf7\u671f\u5f85");
                }
                break;
        }
    }

    /**
     * Used by the two logged-out exam entries: a network state of -1 shows a toast and no dialog,
     * and any other state opens the login prompt.
     */
    private void showToast() {
        if (NetUtil.getNetWorkState(context) == -1) {
            ToastUtils.showToast("\u7f51\u7edc\u4e0d\u597d");
        } else {
            hintLoginDialog();
        }
    }

    // 用户未登录弹出
    private void hintLoginDialog() {
        // The first listener dismisses the dialog and opens LoginActivity, and the second only
        // dismisses it; MyAlertDialog decides which button gets each listener.
        MyAlertDialog.creatTwoButtonDialog(context, "\u767b\u5f55\u4e4b\u540e\u624d\u53ef\u4ee5\u8fdb\u884c\u81ea\u6d4b\u54e6\uff0c\u60a8\u662f\u5426\u8981\u5148\u767b\u5f55\uff1f", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAlertDialog.dismiss();
                UIManager.turnToAct(context, LoginActivity.class);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAlertDialog.dismiss();
            }
        });
    }

    // 登录状态失效，提示重新登录
    private void intentActivity() {
        // An event with code 2 is posted to the default EventBus before the dialog is built, so
        // subscribers are told whether or not the user goes on to log in.
        EventBus.getDefault().post(new MessageEvent(2));
        // The listener order is the reverse of hintLoginDialog: here the second listener opens
        // LoginActivity.
        MyAlertDialog.creatLoginDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAlertDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAlertDialog.dismiss();
                UIManager.turnToAct(context, LoginActivity.class);
            }
        });
    }

    // 查询课程是否完成，成功后进入仿真考试
    private void jCoachFinish() {
        // Parameters are the time in seconds, the subject, the user id and user_source, all as
        // strings; userBean and userId hold the values read by the latest onClick.
        Map<String, String> paramsMap = GetMapParams.getMap();
        long time = System.currentTimeMillis() / 1000;
        paramsMap.put("time", time + "");
        paramsMap.put("subject_id", subject_id + "");
        paramsMap.put("user_id", userId);
        paramsMap.put("user_source", userBean.user_source + "");
        MyRequestParams params = new MyRequestParams(paramsMap);
        // Only accessNetworkSuccess is overridden, so every other outcome is left to
        // NoDialogLogXutilsCallBack and no screen opens from here.
        mAbHttpUtil.post("v1/course/isFinish", params, new NoDialogLogXutilsCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                Bundle bundle = new Bundle();
                // The subject id is read when the response arrives, and ExamTableFragment.this
                // reaches the fragment's fields from inside the anonymous callback.
                bundle.putInt("subjectId", ExamTableFragment.this.subject_id);
                // 跳转仿真考试
                bundle.putInt("examType", 1);
                UIManager.turnToAct(ExamTableFragment.this.context, ExamBeforeActivity.class, bundle);
            }
        });
    }

    /**
     * subject_id and uid come from the parameters, which hide the fields of the same name;
     * province and city come from the userBean read on the latest click.
     */
    private void getAssesmentList(int subject_id, String uid) {
        Map<String, String> paramsMap = GetMapParams.getMap();
        long time = System.currentTimeMillis() / 1000;
        paramsMap.put("time", time + "");
        paramsMap.put("subject_id", subject_id + "");
        paramsMap.put("user_id", uid);
        paramsMap.put("province_id", userBean.province_id + "");
        paramsMap.put("city_id", userBean.city_id + "");
        MyRequestParams params = new MyRequestParams(paramsMap);
        // This post uses the dialog callback with a message string, while the other posts in this
        // class use the no-dialog callback.
        mAbHttpUtil.post("v1/assessment/getList", params, new DialogXutilsCallBack(context, "\u73a9\u547d\u52a0\u8f7d\u4e2d") {
            @Override
            protected void accessNetworkSuccess(String result) {
                // The whole response body is parsed with Gson into ExamPaperBean and handed to the
                // dialog as it is.
                ExamPaperBean bean = new Gson().fromJson(result, ExamPaperBean.class);
                // examType 2 marks this path, against examType 1 for the direct simulation
                // launches.
                showExamBeforDialog(R.string.dialog_exam_before_hit_2, 2, bean); // 模拟仿真
            }
        });
    }

    /**
     * type and bean are final so the click listener can capture them; the launch uses the same
     * subjectId and examType keys as the other exam launches, plus the serialized paper under
     * "bean".
     */
    private void showExamBeforDialog(int strId, final int type, final ExamPaperBean bean) {
        MyAlertDialog.examBeforeDialog(context, strId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAlertDialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putInt("subjectId", subject_id);
                bundle.putInt("examType", type);
                bundle.putSerializable("bean", bean);
                UIManager.turnToAct(context, ExamBeforeActivity.class, bundle);
            }
        });
    }
}
