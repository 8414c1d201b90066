/*
 * One phone-number entry screen is reused for four flows, chosen by the int "openType" extra,
 * which sets the title and hint text for values 0 to 3. After the number passes the empty and
 * format checks, the screen opens HasSendMegActivity with the number and a flow type. The screen
 * registers on the default EventBus in initViews and unregisters in onDestroy. The close button
 * posts MessageEvent(1), which finishes this screen and any other subscriber that handles message
 * 1 the same way.
 */
package cn.com.brivonia.chongqing.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.base.BaseActivity;
import cn.com.brivonia.chongqing.event.MessageEvent;
import cn.com.brivonia.chongqing.manager.UIManager;
import cn.com.brivonia.chongqing.util.CheckUserInfoUtil;
import cn.com.brivonia.chongqing.util.MyTextWatch;
import cn.com.brivonia.chongqing.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForgetPWDActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private Button btn_find_pwd;
    private ImageView title_back;
    private TextView text_red_hint;
    private EditText phone;
    private ImageView title_img_close;
    private int openType;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_forget_pwd);
        context = this;
        setStatusBarBg(R.color.white);

        // The starting Intent must carry extras; a missing key reads as 0, the find-password flow.
        // A value outside 0 to 3 leaves the title and hint as the layout defines them.
        openType = getIntent().getExtras().getInt("openType");
        title_back = (ImageView) findViewById(R.id.title_img_back);
        btn_find_pwd = (Button) findViewById(R.id.btn_find_pwd);
        phone = (EditText) findViewById(R.id.edit_phone);
        text_red_hint = (TextView) findViewById(R.id.text_red_hint);
        title_img_close = (ImageView) findViewById(R.id.title_img_close);

        TextView title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        if (openType == 0) {
            text_red_hint.setText(R.string.input_pbone_hint);
            title_bar_name.setText(R.string.text_find_pwd);
        } else if (openType == 1) {
            title_bar_name.setText(R.string.active_login);
            text_red_hint.setText(R.string.register_hint1);
        } else if (openType == 2) {
            text_red_hint.setText(R.string.register_hint1);
            title_bar_name.setText(R.string.band_phone);
        } else if (openType == 3) {
            text_red_hint.setText(R.string.input_new_pbone);
            title_bar_name.setText(R.string.string_change_phone);
        }
        // Paired with the unregister call in onDestroy; without it, the registration would outlive
        // the finished screen.
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread so finish() can be called directly; messages other than 1 are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent messageEvent) {
        if (messageEvent != null) {
            if (messageEvent.message == 1) {
                finish();
            }
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setListener() {
        title_img_close.setOnClickListener(this);
        btn_find_pwd.setOnClickListener(this);
        title_back.setOnClickListener(this);
        phone.addTextChangedListener(new MyTextWatch(context, phone, 11));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img_back:
                finish();
                break;
            case R.id.btn_find_pwd:
                String phone_string = phone.getText().toString().trim();
                if (!TextUtils.isEmpty(phone_string)) {
                    if (CheckUserInfoUtil.isPhoneNumber(phone_string)) {
                        // Types 0 and 1 are forwarded unchanged. Any other value, including 2, is
                        // forwarded as 3, so the next screen gets the change-phone type for the
                        // band-phone flow as well.
                        if (openType == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("openType", openType);
                            bundle.putString("phone", phone_string);
                            UIManager.turnToAct(context, HasSendMegActivity.class, bundle);
                        } else if (openType == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("openType", openType);
                            bundle.putString("phone", phone_string);
                            UIManager.turnToAct(context, HasSendMegActivity.class, bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("openType", 3);
                            bundle.putString("phone", phone_string);
                            UIManager.turnToAct(context, HasSendMegActivity.class, bundle);
                        }

                    } else {
                        ToastUtils.showToast("手机号格式不正确!");
                    }
                } else {
                    ToastUtils.showToast("请输入手机号");
                }
                break;
            case R.id.title_img_close:
                // The close button does not call finish() itself; this screen closes when its own
                // subscriber receives message 1 from this post.
                EventBus.getDefault().post(new MessageEvent(1));
                break;
        }
    }
}
