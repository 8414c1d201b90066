/*
 * Draws one answer option of a choice question as an inflated row with a letter badge and the
 * option text, and marks it right or wrong. When userAnswer is non-empty the question counts as
 * already done: the constructor colours the chosen options and the unchosen correct ones, and
 * clicks are ignored. Otherwise a click on a single-choice or true/false question judges it at
 * once, posts a QuestionDoEvent through EventBus and sends the handler a message. A click on a
 * multi-choice option only toggles isChecked, which callers can read and set through the
 * accessors.
 */
package cn.com.brivonia.chongqing.exam;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.event.QuestionDoEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择试题自定义view
 */

public class SingleChoiceView extends RelativeLayout implements View.OnClickListener {

    private Handler mHandler;
    /**
     * Zero-based option position. It indexes alpahabets, so it must be 0 to 25, and index + 1 is
     * the option number compared against the answers.
     */
    private int index;
    /**
     * Holds one-based option numbers as text; the constructor tests it with contains, while
     * onClick needs an exact match with equals.
     */
    private String rightAnswer;
    /**
     * Question kind per the onClick cases: 1 single choice, 2 multiple choice, 3 true/false.
     */
    private int type;
    private boolean isChecked;
    private Context context;
    /**
     * Null or empty means the question has not been answered yet; anything else switches the view
     * into review mode.
     */
    private String userAnswer;
    private String[] alpahabets = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private TextView choice_icon_tv;
    private TextView choice_tv;
    private RelativeLayout choice_item_rl;

    public SingleChoiceView(Context context, String data, Handler handler, String rightAnwser, String userAnswer, int index, int type) {
        super(context);
        this.context = context;
        mHandler = handler;
        this.rightAnswer = rightAnwser;
        this.userAnswer = userAnswer;
        this.index = index;
        this.type = type;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and then added to this layout at the end of the constructor.
        View inflate = inflater.inflate(R.layout.choice_item_layout, null);
        choice_item_rl = (RelativeLayout) inflate.findViewById(R.id.choice_item_rl);
        choice_icon_tv = (TextView) inflate.findViewById(R.id.choice_icon_tv);
        choice_icon_tv.setText(alpahabets[index]);
        choice_tv = (TextView) inflate.findViewById(R.id.choice_tv);
        choice_tv.setText(data);
        choice_item_rl.setOnClickListener(this);//绑定监听器
        if (!TextUtils.isEmpty(userAnswer)) {
            //做过题
            if (userAnswer.contains("" + (index + 1))) {
                if (rightAnswer.contains("" + (index + 1))) {
                    choice_icon_tv.setText("");
                    choice_tv.setTextColor(context.getResources().getColor(R.color.exam_right));
                    choice_icon_tv.setBackgroundResource(R.drawable.wrong_icon_yes);//正确
                } else {
                    choice_icon_tv.setText("");
                    choice_tv.setTextColor(context.getResources().getColor(R.color.exam_wrong));
                    choice_icon_tv.setBackgroundResource(R.drawable.wrong_icon_wrong);//错误
                }
            } else if (rightAnswer.contains("" + (index + 1))) {
                choice_icon_tv.setText("");
                choice_tv.setTextColor(context.getResources().getColor(R.color.exam_right));
                choice_icon_tv.setBackgroundResource(R.drawable.wrong_icon_yes);//正确
            }
        }
        addView(inflate);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choice_item_rl:
                // Only unanswered questions react to clicks; in review mode the click falls
                // through with no effect.
                if(TextUtils.isEmpty(userAnswer)){
                    switch (type) {
                        case 1://单选
                        case 3://判断
                            Message msg = Message.obtain();
                            // For example, rightAnswer "2" and index 1 give a match, so the option
                            // turns green and what is 1.
                            if (rightAnswer.equals("" + (index + 1))) {
                                choice_icon_tv.setText("");
                                choice_tv.setTextColor(context.getResources().getColor(R.color.exam_right));
                                choice_icon_tv.setBackgroundResource(R.drawable.wrong_icon_yes);//正确
                                EventBus.getDefault().post(new QuestionDoEvent(true));
                                msg.what = 1;
                            } else {
                                choice_icon_tv.setText("");
                                choice_tv.setTextColor(context.getResources().getColor(R.color.exam_wrong));
                                choice_icon_tv.setBackgroundResource(R.drawable.wrong_icon_wrong);//错误
                                EventBus.getDefault().post(new QuestionDoEvent(false));
                                msg.what = 2;
                            }
                            // obj carries the chosen one-based option number as a string, e.g. "3"
                            // for index 2.
                            msg.obj = "" + (index + 1);
                            mHandler.sendMessage(msg);
                            break;
                        case 2://多选
                            // Multiple choice sends no event or message here; it only flips the
                            // selected state and its badge.
                            if (isChecked) { // true状态，进入false
                                choice_icon_tv.setBackgroundResource(R.drawable.exe_option);
                                isChecked = false;
                            } else {//false状态，进入true
                                isChecked = true;
                                choice_icon_tv.setBackgroundResource(R.drawable.exe_wrong1);
                            }
                            break;
                    }
                }
                break;
        }
    }
}
