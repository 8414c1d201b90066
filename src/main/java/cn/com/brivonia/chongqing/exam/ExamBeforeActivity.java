/*
 * Shows the information screen before an exam starts and hands the chosen paper on to
 * ExamMainActivity. initViews reads the subject and exam type from the intent, then fills in the
 * user's display name and the licence-specific labels. loadData either uses the paper passed in
 * the bundle (exam type 2) or posts a request for one, and both paths end in showMessage.
 * showMessage fills in the question count, time and score lines, and only then wires up the start
 * button. As a result, onClick can launch the exam only once a paper is in hand.
 */
package cn.com.brivonia.chongqing.exam;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.base.BaseActivity;
import cn.com.brivonia.chongqing.callback.DialogXutilsCallBack;
import cn.com.brivonia.chongqing.exam.bean.ExamPaperBean;
import cn.com.brivonia.chongqing.manager.CourseTypeManager;
import cn.com.brivonia.chongqing.manager.UIManager;
import cn.com.brivonia.chongqing.ui.CircleImage;
import cn.com.brivonia.chongqing.user.bean.UserBean;
import cn.com.brivonia.chongqing.util.GetMapParams;
import cn.com.brivonia.chongqing.util.MyRequestParams;
import cn.com.brivonia.chongqing.util.MyTextUtils;
import cn.com.brivonia.chongqing.util.MyXutilsUtil;
import cn.com.brivonia.chongqing.util.PrefereStringUtil;
import cn.com.brivonia.chongqing.util.PreferenceUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.Map;

/**
 * 考试开始前的说明界面
 */
public class ExamBeforeActivity extends BaseActivity implements View.OnClickListener {
    private ExamPaperBean paperBean = new ExamPaperBean();
    private Context context = this;
    private TextView exam_before_standard, exam_before_cartype, exam_before_subject, exam_rightstandard;
    private ImageView exam_before_back;
    private Button exam_before_btn;
    private int subjectId;//科目
    private int examType;//模拟考试或者自测
    private int type_id;//证件类型
    private boolean isLogin;//是否登陆
    private CircleImage exam_before_person_img;
    private UserBean userBean;
    private TextView exam_before_name, exam_type_tv, text_exam_hint;
    /**
     * The paper used to start the exam: set from the bundle when examType is 2, otherwise from the
     * network reply in getExamBord. It stays null until one of these arrives.
     */
    private ExamPaperBean bean;//自测直接传入的试卷
    private String question_list;

    @Override
    protected void initViews() {
        setContentView(R.layout.exam_before_layout);
        setStatusBarBg(R.color.exam_blue);
        // getExtras must not be null here; the screen expects to be started with a bundle holding
        // subjectId and examType.
        Bundle bundle = getIntent().getExtras();
        subjectId = bundle.getInt("subjectId");
        examType = bundle.getInt("examType");
        if (examType == 2) {
            bean = (ExamPaperBean) bundle.getSerializable("bean");
        }
        initView();
        userBean = UserBean.getUserBean(context);
        // The isLogin and userBean values set here are read later by loadData and getExamBord, so
        // those need initViews to have run first.
        isLogin = PreferenceUtils.getPrefBoolean(context, PrefereStringUtil.isLogin, false);
        type_id = UserBean.getLicenceId(context);
        if (isLogin) {
            String real_name = UserBean.getUserBean(context).real_name;
            // The real name is shown only for the J_COACH licence and only when it is non-empty.
            // Every other case falls back to the nickname, then to the masked login name.
            if (!MyTextUtils.isEmpty(real_name) && type_id == CourseTypeManager.J_COACH) {
                exam_before_name.setText(real_name);//优先显示真实姓名
            } else {
                String nickname = UserBean.getUserBean(context).nickname;
                if (MyTextUtils.isEmpty(nickname)) {
                    String mobile = PreferenceUtils.getPrefString(context, PrefereStringUtil.LoginName, "");
                    // Keeps the first three characters and those from index 9 on, with four stars
                    // between; e.g. 12345678901 becomes 123****01.
                    exam_before_name.setText(mobile.substring(0, mobile.length() - mobile.substring(3).length()) + "****" + mobile.substring(9));
                } else {
                    exam_before_name.setText(nickname);
                }
            }
        } else {
            exam_before_name.setText("游客");
        }

        exam_before_subject.setText(CourseTypeManager.getNameFromSubId(subjectId));//科目
        // The small-car licence is the only branch that picks the exam title and hint by examType.
        // The truck and bus branches set only the car-type label, while J_COACH and other licences
        // show the subject name there.
        if (type_id == CourseTypeManager.SMALL_CAR) {
            exam_before_cartype.setText("C1/C2/C3");
            if (examType == 2) {
                exam_type_tv.setText("自我测评");
                text_exam_hint.setText(R.string.textSelf);
            } else {
                exam_type_tv.setText("模拟考试");
                text_exam_hint.setText(R.string.textMoni);
            }
        } else if (type_id == CourseTypeManager.Truck_Driving) {
            exam_before_cartype.setText("A2/B2");
        } else if (type_id == CourseTypeManager.BUS_Driving) {
            exam_before_cartype.setText("A1/A3/B1");
        } else if (type_id == CourseTypeManager.J_COACH) {
            exam_type_tv.setText("在线考试");
            exam_before_cartype.setText(CourseTypeManager.getNameFromSubId(subjectId));
        } else {
            exam_before_cartype.setText(CourseTypeManager.getNameFromSubId(subjectId));
        }
    }

    private void initView() {
        TextView title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        exam_before_cartype = (TextView) findViewById(R.id.exam_before_cartype);
        exam_before_subject = (TextView) findViewById(R.id.exam_before_subject);
        exam_before_standard = (TextView) findViewById(R.id.exam_before_standard);
        exam_rightstandard = (TextView) findViewById(R.id.exam_before_rigt_standard);
        exam_before_back = (ImageView) findViewById(R.id.title_img_back);
        exam_before_btn = (Button) findViewById(R.id.exam_before_btn);
        exam_before_name = (TextView) findViewById(R.id.exam_before_name);
        exam_type_tv = (TextView) findViewById(R.id.exam_type_tv);
        text_exam_hint = (TextView) findViewById(R.id.text_exam_hint);
        exam_before_person_img = (CircleImage) findViewById(R.id.exam_before_person_img);
        title_bar_name.setText(getResources().getString(R.string.exam_note));
    }


    @Override
    protected void setListener() {
        exam_before_back.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // The avatar loads only for a logged-in user with a stored avatar path; the random number
        // appended as v gives a different URL on each load.
        if (isLogin) {
            String imgUrl = PreferenceUtils.getPrefString(context, "avatar", "");
            if (!TextUtils.isEmpty(imgUrl)) {
                Glide.with(context).load(System.getProperty("avatar.server", "http://img0.avatar.example/") + imgUrl + "?v=" + (Math.random() * 100 + 1)).into(exam_before_person_img);
            }
        }
        if (examType == 2) {
            showMessage(bean);
        } else {
            getExamBord(subjectId);//请求  试卷
        }
    }

    /**
     * 获取试卷
     *
     * @param subjectId 科目id
     */
    private void getExamBord(int subjectId) {
        MyXutilsUtil util = MyXutilsUtil.getInstance();
        Map params = GetMapParams.getMap();
        // The request carries the current time in whole seconds plus the subject, province and
        // city; the last two come from the userBean loaded in initViews.
        params.put("time", System.currentTimeMillis() / 1000 + "");
        params.put("subject_id", subjectId + "");
        params.put("province_id", userBean.province_id + "");
        params.put("city_id", userBean.city_id + "");
        util.post("v1/exam/getPaper", new MyRequestParams(params), new DialogXutilsCallBack(context, "加载试卷") {
            @Override
            protected void accessNetworkSuccess(String resultInfo) {
                // Overwrites the bean field, so onClick later starts the exam with this paper.
                bean = new Gson().fromJson(resultInfo, ExamPaperBean.class);
                showMessage(bean);
            }
        });
    }

    /**
     * 展示信息
     */
    private void showMessage(ExamPaperBean bean) {
        // No paper (none in the bundle, or an empty answer): the failure is told and the start
        // button stays without its listener.
        if (bean == null) {
            showToast("获取试卷失败请退出重试");
            return;
        }
        int singleTotal = bean.single_total;//单选个数
        int moreTotal = bean.multi_total;//多选个数
        int boolTotal = bean.justify_total;//判断个数

        // exam_time is divided as seconds into whole minutes, truncating; e.g. 2730 gives 45.
        int duration_exam = bean.exam_time / 60;//时间
        double needScore = bean.pass_score;//合格分数
        //总分数
        bean.grade = (int) (bean.single_score * bean.single_total + bean.justify_total * bean.justify_score + bean.multi_total * bean.multi_score);
        // totalSum counts only the questions, while grade above weighs each count by its
        // per-question score. For example, 40 single at 1, 40 true/false at 1 and 10 multiple at 2
        // give 90 questions and 100 points, with the cast dropping any fraction.
        int totalSum = singleTotal + moreTotal + boolTotal;
        exam_before_standard.setText(String.format("%s题，%s分钟", totalSum, duration_exam));
        // A pass score whose text ends in 0, such as 60.0, is shown as the integer 60; one like
        // 60.5 keeps its decimal.
        if ((needScore + "").endsWith("0")) {
            //转整数
            exam_rightstandard.setText(String.format("满分%s分，%s分及格", bean.grade, (int) needScore));
        } else {
            exam_rightstandard.setText(String.format("满分%s分，%s分及格", bean.grade, needScore));
        }
        // Only now does the start button get its look and click listener, so a tap before a paper
        // arrives does nothing.
        exam_before_btn.setBackgroundResource(R.drawable.btn_user_login);
        exam_before_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.exam_before_btn) {
            if (bean != null) {
                intentActivity(bean);
            } else {
                showToast("获取试卷失败请退出重试");
            }
        } else if (id == R.id.title_img_back) {
            finish();
        }
    }

    /**
     * 跳转到考试页面并销毁该页面
     *
     * @param bean 试卷
     */
    private void intentActivity(ExamPaperBean bean) {
        Bundle bundle = new Bundle();
        // The next screen receives type 0, typeId 7 and the exam type as selfExam, plus the paper
        // itself as a Serializable.
        bundle.putInt("type", 0);
        bundle.putInt("subjectId", subjectId);//科目
        bundle.putInt("typeId", 7);
        bundle.putInt("selfExam", examType);
        bundle.putSerializable("bean", bean);
        UIManager.turnToAct(context, ExamMainActivity.class, bundle);
        // This screen closes after launching, so going back from the exam does not return here.
        finish();
    }
}
