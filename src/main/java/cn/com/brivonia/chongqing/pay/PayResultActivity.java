/*
 * Shows the outcome of a payment, using the isSuccess flag from the launching intent's extras to
 * pick a success or failure text and icon; the description text is shown only on success. On
 * success the action button opens LoginActivity and posts a MessageEvent on the default EventBus.
 * After a failure the button is relabelled and only closes the screen.
 */
package cn.com.brivonia.chongqing.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.base.BaseActivity;
import cn.com.brivonia.chongqing.event.MessageEvent;
import cn.com.brivonia.chongqing.manager.UIManager;
import cn.com.brivonia.chongqing.user.LoginActivity;

import org.greenrobot.eventbus.EventBus;

public class PayResultActivity extends BaseActivity implements View.OnClickListener {

    private ImageView title_img_back;
    private TextView text_pay_dis;
    private TextView text_pay_state;
    private ImageView image_pay_state;
    private Button btn_start_study;
    /**
     * Read once in initViews and reused by onClick, so both see the same outcome.
     */
    boolean isSuccess;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_pay_result);
        setStatusBarBg(R.color.exam_blue);
        title_img_back = findViewById(R.id.title_img_back);
        text_pay_dis = findViewById(R.id.text_pay_dis);
        text_pay_state = findViewById(R.id.text_pay_state);
        image_pay_state = findViewById(R.id.image_pay_state);
        TextView title_bar_name = findViewById(R.id.title_bar_name);
        title_bar_name.setText("支付结果");
        btn_start_study = findViewById(R.id.btn_start_study);
        // The screen must be launched with extras, because getExtras returns null otherwise; a
        // missing isSuccess key reads as false.
        Bundle bundle = getIntent().getExtras();
        isSuccess = bundle.getBoolean("isSuccess");
        if (isSuccess) {
            text_pay_dis.setVisibility(View.VISIBLE);
            text_pay_state.setText("支付成功！");
            image_pay_state.setBackgroundResource(R.drawable.pay_success_icon);
        } else {
            text_pay_dis.setVisibility(View.GONE);
            text_pay_state.setText("支付失败！");
            image_pay_state.setBackgroundResource(R.drawable.failure_icon);
            btn_start_study.setText("关闭");
        }

    }

    @Override
    protected void setListener() {
        title_img_back.setOnClickListener(this);
        btn_start_study.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img_back:
                finish();
                break;
            case R.id.btn_start_study:
                // On success the login screen is opened and the event posted before this screen
                // finishes; on failure the click only closes the screen.
                if (isSuccess) {
                    UIManager.turnToAct(this, LoginActivity.class);
                    EventBus.getDefault().post(new MessageEvent(2));
                    finish();
                } else {
                    finish();
                }
                break;
        }
    }
}
