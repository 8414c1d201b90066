/*
 * Shows one exam question and records the user's answer on it. The constructor inflates the
 * exam_detail layout into mCommentView, which callers get through getmCommentView. showQuestion
 * fills the image, title, difficulty, knowledge point, analysis and correct-answer text.
 * showChoiceView parses the question's JSON items into one SingleChoiceView per option. Answers
 * come back through the handler passed to each option view, or through the multi-choice confirm
 * button. Both paths write userAnswer and make_time into the shared QuestionBean and then rebuild
 * the options, which also decides whether the result panel is shown.
 */
package cn.com.brivonia.chongqing.exam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.activity.TouchImageActivity;
import cn.com.brivonia.chongqing.event.QuestionDoEvent;
import cn.com.brivonia.chongqing.exam.bean.ItemBean;
import cn.com.brivonia.chongqing.exam.bean.QuestionBean;
import cn.com.brivonia.chongqing.manager.UIManager;
import cn.com.brivonia.chongqing.ui.ListviewInScrollView;
import cn.com.brivonia.chongqing.util.DensityUtils;
import cn.com.brivonia.chongqing.util.FileSizeUtil;
import cn.com.brivonia.chongqing.util.MyTextUtils;
import cn.com.brivonia.chongqing.util.SDCardUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 试题页面
 */
public class ExamView extends RelativeLayout implements View.OnClickListener {
    private LinearLayout exam_result_ll, exam_choice_ll;
    private ImageView exam_img;
    private QuestionBean exam;
    private Button muilt_confirm;
    private Context mContext;
    private TextView knowledge_detail, exam_knowledge_tv;
    private TextView text_right_answer, exam_title;
    private RatingBar rate_examscore;
    /**
     * Width in pixels for the question image; its height is derived as width * 9 / 16.
     */
    private int width;
    private View mCommentView;
    private Gson gson;
    /**
     * A value of 7 keeps the result panel hidden after a wrong answer, both in the handler and in
     * showChoiceView.
     */
    private int typeId;
    private ListviewInScrollView exercise_comment_mListView;
    /**
     * In analysis mode the confirm button stays hidden, each option is built from the correct
     * answer, and the result panel is always shown.
     */
    private boolean isAnlysic;

    public View getmCommentView() {
        return mCommentView;
    }

    public void setmCommentView(View mCommentView) {
        this.mCommentView = mCommentView;
    }

    /**
     * The fields are assigned before initView and showQuestion run, because showQuestion reads
     * width, isAnlysic and typeId.
     */
    public ExamView(Context context, QuestionBean exam, int width,
                    boolean isAnlysic, int mSubId, int typeId) {
        super(context);
        this.mContext = context;
        this.exam = exam;
        this.isAnlysic = isAnlysic;
        this.typeId = typeId;
        // The layout is inflated with a null root and kept in mCommentView rather than being
        // attached here.
        mCommentView = LayoutInflater.from(context).inflate(
                R.layout.exam_detail, null);
        this.width = width;
        gson = new Gson();
        // initView must run before showQuestion, because showQuestion writes into the views it
        // looks up.
        initView(mCommentView);
        showQuestion(exam);
    }

    private void initView(View view) {
        exam_result_ll = (LinearLayout) view.findViewById(R.id.exam_result_ll);
        exam_title = (TextView) view.findViewById(R.id.exam_title);
        exam_choice_ll = (LinearLayout) view.findViewById(R.id.exam_choice_ll);
        rate_examscore = (RatingBar) view.findViewById(R.id.rate_examscore);
        // 右边知识点
        exam_knowledge_tv = (TextView) view
                .findViewById(R.id.exam_knowledge_tv);
        // 知识点
        knowledge_detail = (TextView) view.findViewById(R.id.knowledge_detail);
        exam_img = (ImageView) view.findViewById(R.id.exam_detail_img);
        muilt_confirm = (Button) view.findViewById(R.id.muilt_confirm);
        exercise_comment_mListView = (ListviewInScrollView) view.findViewById(R.id.exercise_comment_mListView);
        // 正确答案
        text_right_answer = (TextView) view.findViewById(R.id.text_right_answer);
        // Keeps the comment list from taking focus.
        exercise_comment_mListView.setFocusable(false);
        muilt_confirm.setOnClickListener(this);
        exam_img.setOnClickListener(this);
    }


    /**
     * The null check lets this be called safely even if the layout has no exam_result_ll view.
     */
    public void showResult() {
        if (exam_result_ll != null)
            exam_result_ll.setVisibility(View.VISIBLE);
    }

    public void hideResult() {
        if (exam_result_ll != null)
            exam_result_ll.setVisibility(View.GONE);
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs this
     * view, so messages are handled on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must be a String or null; a null leaves userAnswer empty, so showChoiceView
            // treats the question as unanswered.
            String mUserAnswer = (String) msg.obj;
            exam.userAnswer = mUserAnswer;
            // The time is stored in whole seconds since the epoch.
            exam.make_time = System.currentTimeMillis() / 1000;
            switch (msg.what) {
                case 1:
                    break;
                case 2:
                    if (typeId != 7) {
                        showResult();
                    }
                    break;
                case 3:
                    break;
                case 4:
                    break;
                default:
                    break;

            }
            // Rebuilding the options also recomputes the result panel, so showChoiceView's choice
            // overrides the showResult call in case 2.
            showChoiceView(exam);
        }

        ;
    };

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exam_detail_img:
                Bundle b = new Bundle();
                // Only the relative image_url is passed on, not the full server URL built in
                // showQuestion.
                b.putString("img", exam.image_url);
                b.putInt("from", 1);
                UIManager.turnToAct(mContext, TouchImageActivity.class, b);
                break;
            case R.id.muilt_confirm:// 多选
                String realAnswer = exam.answer;
                StringBuffer sb = new StringBuffer();
                // Every child is cast to SingleChoiceView, which holds because showChoiceView adds
                // nothing else to exam_choice_ll.
                int indexOfView = exam_choice_ll.getChildCount();
                for (int i = 0; i < indexOfView; i++) {
                    SingleChoiceView sView = (SingleChoiceView) exam_choice_ll
                            .getChildAt(i);
                    if (sView.isChecked()) {
                        // Builds 1-based option numbers joined by commas; for example, checking
                        // the first and third options gives "1,3," and then "1,3" once the
                        // trailing comma is cut.
                        sb.append((i + 1) + ",");
                    }
                }
                // With nothing checked the click does nothing and the button stays visible.
                if (sb.length() > 0) {// 选择答案
                    String mUserAnswer = sb.toString();
                    mUserAnswer = mUserAnswer.substring(0,
                            mUserAnswer.length() - 1);
                    // This is an exact string match, so the stored answer must use the same
                    // ascending, comma-separated form.
                    if (mUserAnswer.equals(realAnswer)) {// 回答正确
                        EventBus.getDefault().post(new QuestionDoEvent(true));
                    } else {
                        // 回答错误
                        EventBus.getDefault().post(new QuestionDoEvent(false));
                        if (typeId != 7) {
                            showResult();
                        }
                    }
                    exam.make_time = System.currentTimeMillis() / 1000;
                    exam.userAnswer = mUserAnswer;
                    // Once userAnswer is set, showChoiceView already hides the button for
                    // multi-choice, and the next line hides it again.
                    showChoiceView(exam);
                    muilt_confirm.setVisibility(View.GONE);
                }
                break;
        }
    }

    /*
     * 1单选 2多选 其他判断
     */
    @SuppressLint("SetTextI18n")
    private void showQuestion(QuestionBean questionBean) {
        String image_url = questionBean.image_url;
        if (!MyTextUtils.isEmpty(image_url)) {
            int mWidth = width;
            // For example, a width of 1080 gives 1080 * 9 / 16 = 607 after integer division.
            int mHeight = width * 9 / 16;
            // The base URL comes from the exercise.server system property, with a fallback, plus a
            // fixed resize and quality query.
            String url = System.getProperty("exercise.server", "http://img0.exercise.example/") + image_url
                    + "?imageView2/0/w/400/h/300/q/30";
            // 问题图片16：9比例
            LayoutParams layoutParams = new LayoutParams(mWidth, mHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.setMargins(DensityUtils.dip2px(mContext, 10), DensityUtils.dip2px(mContext, 0), DensityUtils.dip2px(mContext, 10), DensityUtils.dip2px(mContext, 0));
            exam_img.setLayoutParams(layoutParams);
            // 判断图片类型
            int imgType = questionBean.image_type;
            // A copy of the image in the local img folder takes precedence over the network URL.
            String floderPath = SDCardUtils.makeDirecotry(mContext, "ningtong") + File.separator + "img"
                    + File.separator;
            String imgPath = floderPath + image_url;
            File challengeImg = new File(imgPath);
            // 2为动图
            if (imgType == 2) {
                if (challengeImg.exists()) {
                    byte[] imgByteArray = FileSizeUtil.getByteFromFileName(imgPath);
                    Glide.with(mContext).load(imgByteArray).placeholder(R.drawable.no_pic).into(exam_img);
                } else {
                    Glide.with(mContext).load(url).asGif().placeholder(R.drawable.no_pic).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(exam_img);
                }
            } else {
                if (challengeImg.exists()) {
                    // A static local image is decoded at full size on the calling thread.
                    Bitmap bm = BitmapFactory.decodeFile(imgPath);
                    exam_img.setImageBitmap(bm);
                } else {
                    // 加载网络图片
                    Glide.with(mContext).load(url).placeholder(R.drawable.no_pic).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(exam_img);
                }
            }
        }
        // 题目类型
        int questionTitle = R.drawable.exam_type_single;
        // Collects the human-readable correct answer for text_right_answer.
        StringBuffer sb = new StringBuffer();
        int qType = questionBean.question_type;
        String answer = questionBean.answer;
        // Single choice takes only the first digit that matches, checked in the order 1 to 4; for
        // example, "3" gives "C".
        if (qType == 1) {//单选
            questionTitle = R.drawable.exam_type_single;
            if (answer.contains("1")) {
                sb.append("A");
            } else if (answer.contains("2")) {
                sb.append("B");
            } else if (answer.contains("3")) {
                sb.append("C");
            } else if (answer.contains("4")) {
                sb.append("D");
            }
        } else if (qType == 2) {// 多选
            // Each digit from 1 to 9 maps to a letter on its own, so "1,3" gives "AC".
            questionTitle = R.drawable.exam_type_duoxuan;
            if (answer.contains("1")) {
                sb.append("A");
            }
            if (answer.contains("2")) {
                sb.append("B");
            }
            if (answer.contains("3")) {
                sb.append("C");
            }
            if (answer.contains("4")) {
                sb.append("D");
            }
            if (answer.contains("5")) {
                sb.append("E");
            }
            if (answer.contains("6")) {
                sb.append("F");
            }
            if (answer.contains("7")) {
                sb.append("G");
            }
            if (answer.contains("8")) {
                sb.append("H");
            }
            if (answer.contains("9")) {
                sb.append("I");
            }
        } else {// 判断
            // Any other type is true/false: an answer containing "1" shows 正确 (correct), and
            // anything else shows 错误 (wrong).
            questionTitle = R.drawable.exam_type_panduan;
            if (answer.contains("1")) {
                sb.append("正确");
            } else {
                sb.append("错误");
            }
        }
        // 标题
        exam_title.setText(
                Html.fromHtml("<img src='" + questionTitle + "'/>"
                                + questionBean.title,
                        getImageGetterInstance(questionTitle), null));
        // 显示星星等级
        rate_examscore.setRating(exam.difficulty);
        // 本题考点
        exam_knowledge_tv.setText((mContext.getResources().getString(R.string.knowledge_str)) + questionBean.course_name.replaceAll("\\d+", "").replace(".", "").replace(",", ""));
        // Joining with a String turns the Spanned into plain text, so the analysis appears as text
        // with its HTML formatting removed, after two tabs.
        knowledge_detail.setText("\t\t" + Html.fromHtml(questionBean.analysis));
        text_right_answer.setText("正确答案:" + sb.toString());
        // The options are built last, after every other field of the question has been shown.
        showChoiceView(questionBean);
    }

    /**
     * 加载动态选项
     */
    private void showChoiceView(QuestionBean qBean) {
        // Clears the old option views first, so that repeated calls from the handler and the
        // confirm button don't stack duplicates.
        exam_choice_ll.removeAllViews();
        String choiceId = qBean.userAnswer;
        String answer = qBean.answer;
        int type = qBean.question_type;// 1单选,2多选,3判断
        String items = qBean.items;
        // A TypeToken is needed so that Gson keeps the generic element type ItemBean when parsing
        // the list.
        java.lang.reflect.Type mType = new TypeToken<ArrayList<ItemBean>>() {
        }.getType();
        List<ItemBean> list = new Gson().fromJson(items, mType);
        // The confirm button is visible only for an unanswered multi-choice question outside
        // analysis mode.
        if (type == 1) {
            muilt_confirm.setVisibility(View.GONE);
        } else if (type == 2) {
            if (isAnlysic) {
                muilt_confirm.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(choiceId)) {
                    muilt_confirm.setVisibility(View.VISIBLE);
                } else {
                    muilt_confirm.setVisibility(View.GONE);
                }
            }
        } else if (type == 3) {
            muilt_confirm.setVisibility(View.GONE);
        }
        for (int i = 0; i < list.size(); i++) {
            if (isAnlysic) {
                // In analysis mode the correct answer is passed in place of the user's choice.
                SingleChoiceView sView = new SingleChoiceView(mContext, list
                        .get(i).item_title, handler, answer, answer, i, type);
                exam_choice_ll.addView(sView);
            } else {
                SingleChoiceView sView = new SingleChoiceView(mContext, list
                        .get(i).item_title, handler, answer, choiceId, i, type);
                exam_choice_ll.addView(sView);
            }
        }
        // The result panel is always shown in analysis mode. Otherwise it is hidden when the
        // question is unanswered or answered correctly, shown for a wrong answer, and hidden for a
        // wrong answer when typeId is 7.
        if (isAnlysic) {
            showResult();
        } else {
            if (TextUtils.isEmpty(choiceId)) {
                hideResult();
            } else if ((choiceId).equals(answer)) {
                hideResult();
            } else if (typeId != 7) {
                showResult();
            } else {
                hideResult();
            }
        }
    }

    /**
     * 文字插入图片
     */
    public Html.ImageGetter getImageGetterInstance(int questionType) {
        // The ImageGetter ignores the source string and always returns this drawable resource,
        // which the title HTML names by its resource ID.
        final int qType = questionType;
        Html.ImageGetter im = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                drawable = ExamView.this.getResources().getDrawable(qType);
                // Bounds are set to the drawable's intrinsic size, because a drawable without
                // bounds draws nothing inside the text.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                return drawable;
            }

        };
        return im;
    }
}
