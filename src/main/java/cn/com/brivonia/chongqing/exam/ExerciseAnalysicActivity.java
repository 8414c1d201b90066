/*
 * Shows the result of a finished paper. initViews takes the question list and the ExamPaperBean
 * from the intent extras, then showdata fills in the user's identity, score, pass badge, start
 * time, time used and exam type. setListener attaches clicks to the views found in initViews, so
 * it depends on initViews having run first. Clicks open ExamMainActivity with different extras:
 * typeId 11 to review wrong answers, typeId 12 to review the whole paper, and typeId 7 with type 0
 * and the bean to redo the paper. Other clicks open the login screen or show a placeholder toast.
 */
package cn.com.brivonia.chongqing.exam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.base.BaseActivity;
import cn.com.brivonia.chongqing.exam.bean.ExamPaperBean;
import cn.com.brivonia.chongqing.exam.bean.QuestionBean;
import cn.com.brivonia.chongqing.ui.CircleImage;
import cn.com.brivonia.chongqing.user.LoginActivity;
import cn.com.brivonia.chongqing.user.bean.UserBean;
import cn.com.brivonia.chongqing.util.MyTextUtils;
import cn.com.brivonia.chongqing.util.PrefereStringUtil;
import cn.com.brivonia.chongqing.util.PreferenceUtils;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 考试结果页面
 */
public class ExerciseAnalysicActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 返回
     */
    private ImageView title_image_back;
    /**
     * 个人头像
     */
    private CircleImage user_icon;
    /**
     * 用户名
     */
    private TextView user_name;
    /**
     * 试卷是否通过
     */
    private ImageView image_exam_pass;
    /**
     * 试卷分数
     */
    private TextView text_exam_score;
    /**
     * 试卷类型
     */
    private TextView text_exam_type;
    /**
     * 完成时间
     */
    private TextView text_sub_time;
    /**
     * 用时 (该试卷答题总时间)
     */
    private TextView text_user_time;
    /**
     * 查看错题
     */
    private LinearLayout see_wrong;
    /**
     * 查看所有解析
     */
    private LinearLayout see_paper;
    /**
     * 重新测评
     */
    private LinearLayout redo;
    /**
     * 立即登入
     */
    private TextView start_lagin;
    /**
     * 分享
     */
    private Button btn_share;
    /**
     * The question list from the intent, passed on unchanged to both review screens.
     */
    private ArrayList<QuestionBean> arrayList;
    private ExamPaperBean bean;
    private Context mContext = this;
    private RelativeLayout layout_user_name;
    /**
     * A licence ID of 7 makes the exam type read 在线考试 (online exam), whatever the paper type.
     */
    private int licnece_id;
    private boolean isLogin;
    @Override
    public void onClick(View v) {
        // A new Intent and Bundle are built on every click, so no extras carry over between
        // clicks.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.title_img_back:
                finish();
                break;
            case R.id.layout_user_name:
            case R.id.start_login:
                intent.setClass(mContext, LoginActivity.class);
                startActivity(intent);
                // The result screen closes after the login screen opens, so going back from login
                // does not return here.
                finish();
                break;
            case R.id.btn_share_score:
                showToast("敬请期待");
                break;
            case R.id.linear_see_wrong:
                // A paper with no wrong answers shows a toast instead of opening the review.
                if (bean.err_count == 0) {
                    showToast("您未做错任何题目");
                } else {
                    intent.setClass(mContext, ExamMainActivity.class);
                    bundle.putInt("wrongCount", bean.err_count);
                    bundle.putSerializable("exam", arrayList);
                    bundle.putInt("typeId", 11);
                    bundle.putInt("subjectId", bean.subject_id);
                    bundle.putInt("type", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.linear_see_paper:
                intent.setClass(mContext, ExamMainActivity.class);
                bundle.putInt("rightCount", bean.right_count);
                bundle.putInt("wrongCount", bean.err_count);
                bundle.putSerializable("exam", arrayList);
                bundle.putInt("typeId", 12);
                bundle.putInt("subjectId", bean.subject_id);
                bundle.putInt("type", 1);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.linear_redo:
                intent.setClass(mContext, ExamMainActivity.class);
                bundle.putInt("typeId", 7);
                bundle.putInt("type", 0);
                bundle.putInt("selfExam", bean.type);
                bundle.putInt("subjectId",bean.subject_id);
                // Redo passes the whole paper bean and closes this screen.
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Formats seconds as minutes:seconds, padding minutes to at least two digits and seconds to
     * exactly two. For example, 65 gives "01:05", 725 gives "12:05" and 3725 gives "62:05",
     * because there is no hours field.
     */
    private String convertTime(int time) {
        int min = time / 60;
        int sec = time % 60;
        if (min == 0) {
            if (sec == 0) {
                return "00:00";
            } else if (sec < 10) {
                return "00:0" + sec;
            } else {
                return "00:" + sec;
            }
        } else {
            if (min < 10) {
                if (sec == 0) {
                    return "0" + min + ":00";
                } else if (sec < 10) {
                    return "0" + min + ":0" + sec;
                } else {
                    return "0" + min + ":" + sec;
                }
            } else {
                if (sec == 0) {
                    return min + ":00";
                } else if (sec < 10) {
                    return min + ":0" + sec;
                } else {
                    return min + ":" + sec;
                }
            }
        }
    }

    @Override
    protected void initViews() {
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.exam_result_layout);
        setStatusBarBg(R.color.exam_blue);
        isLogin = PreferenceUtils.getPrefBoolean(mContext, PrefereStringUtil.isLogin, false);
        licnece_id = UserBean.getLicenceId(mContext);
        Bundle bundle = getIntent().getExtras();
        // The extras must carry "exam" and "bean"; showdata and every click handler read bean.
        arrayList = (ArrayList<QuestionBean>) bundle.getSerializable("exam");
        bean = (ExamPaperBean) bundle.getSerializable("bean");
        title_image_back = (ImageView) findViewById(R.id.title_img_back);
        user_icon = (CircleImage) findViewById(R.id.user_icon);
        user_name = (TextView) findViewById(R.id.user_name);
        image_exam_pass = (ImageView) findViewById(R.id.image_exam_pass);
        text_exam_score = (TextView) findViewById(R.id.text_exam_score);
        text_sub_time = (TextView) findViewById(R.id.text_sub_time);
        text_user_time = (TextView) findViewById(R.id.text_use_time);
        see_wrong = (LinearLayout) findViewById(R.id.linear_see_wrong);
        see_paper = (LinearLayout) findViewById(R.id.linear_see_paper);
        redo = (LinearLayout) findViewById(R.id.linear_redo);
        text_exam_type = (TextView) findViewById(R.id.text_exam_type);
        layout_user_name = (RelativeLayout) findViewById(R.id.layout_user_name);
        start_lagin = (TextView) findViewById(R.id.start_login);
        btn_share = (Button) findViewById(R.id.btn_share_score);
        TextView title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        title_bar_name.setText(R.string.exam_result);
        // showdata runs last, once every view it writes to has been found.
        showdata();
    }

    private void showdata() {
        if (isLogin) {
            UserBean userBean = UserBean.getUserBean(mContext);
            String nickname = userBean.nickname;
            if (MyTextUtils.isEmpty(nickname)) {
                String phone = userBean.phone;
                // For 11 or more characters, this keeps the first 3 and everything from index 9
                // onward, with **** between them; for example, "13800001234" becomes "138****34".
                if (phone.length() >= 11) {
                    phone = phone.substring(0, phone.length() - phone.substring(3).length()) + "****" + phone.substring(9);
                    user_name.setText(phone);
                } else {
                    user_name.setText(phone);
                }
            } else {
                user_name.setText(nickname);
            }
            String avatar = userBean.avatar;
            if (!TextUtils.isEmpty(avatar)) {
                // A random query value between 1 and 101 is appended, so the URL changes on each
                // visit and Glide, whose cache is keyed by URL, fetches the avatar again.
                avatar = System.getProperty("avatar.server", "http://img0.avatar.example/") + avatar + "?v=" + (Math.random() * 100 + 1);
                Glide.with(mContext).load(avatar).into(user_icon);
            }
        } else {
            // A guest sees the login prompt row in place of the user name.
            user_name.setVisibility(View.INVISIBLE);
            layout_user_name.setVisibility(View.VISIBLE);
        }
        // Whole scores print without the decimal part; for example, 90.0 shows as "90", while 85.5
        // is shown as it is.
        if((bean.score+"").endsWith("0")){
            text_exam_score.setText((int)bean.score+"");
        }else{
            text_exam_score.setText(bean.score+"");
        }
        int isPass = bean.is_passed;
        // Only an is_passed value of 1 shows the pass image; any other value shows the failure
        // image.
        if (isPass == 1) {
            image_exam_pass.setBackgroundResource(R.drawable.result_pic_pass);
        } else {
            image_exam_pass.setBackgroundResource(R.drawable.result_pic_failure);
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // start_time is in seconds; multiplying by 1000L produces milliseconds in long arithmetic,
        // so the product cannot overflow an int.
        String subTime = simpleDateFormat.format(bean.start_time * 1000L);
        text_sub_time.setText(subTime);
        int userTime = bean.pay_time;
        String usetime = convertTime(userTime);
        text_user_time.setText(usetime);
        // If the licence ID is not 7, a paper type of 1 shows 模拟考试 (mock exam) and any other type
        // shows 自我测评 (self-assessment).
        if(licnece_id == 7) {
            text_exam_type.setText("在线考试");
        }else {
            if (bean.type == 1) {
                text_exam_type.setText("模拟考试");
            } else {
                text_exam_type.setText("自我测评");
            }
        }
    }

    @Override
    protected void setListener() {
        title_image_back.setOnClickListener(this);
        layout_user_name.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        start_lagin.setOnClickListener(this);
        see_wrong.setOnClickListener(this);
        see_paper.setOnClickListener(this);
        redo.setOnClickListener(this);
    }

    /**
     * Nothing is fetched here; the screen shows only the data it received in the intent.
     */
    @Override
    protected void loadData() {

    }
}
