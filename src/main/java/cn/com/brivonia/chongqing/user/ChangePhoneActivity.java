/*
 * Lets a logged-in user replace their phone number in two server round trips: first an SMS code is
 * requested for the new number, then the number and code are submitted together. initViews builds
 * the views and reads the user id and imei once. setListener wires clicks, focus and the text
 * watcher. onClick validates input before calling getCode or changePhone. A successful send starts
 * one shared 60-second countdown that keeps the send button unclickable until it ends; a
 * successful change stores the new number in preferences and closes the screen.
 */
package cn.com.brivonia.chongqing.user;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.base.BaseActivity;
import cn.com.brivonia.chongqing.callback.DialogXutilsCallBack;
import cn.com.brivonia.chongqing.user.bean.UserBean;
import cn.com.brivonia.chongqing.util.CheckUserInfoUtil;
import cn.com.brivonia.chongqing.util.GetMapParams;
import cn.com.brivonia.chongqing.util.MyRequestParams;
import cn.com.brivonia.chongqing.util.MyTextWatch;
import cn.com.brivonia.chongqing.util.MyXutilsUtil;
import cn.com.brivonia.chongqing.util.PrefereStringUtil;
import cn.com.brivonia.chongqing.util.PreferenceUtils;
import cn.com.brivonia.chongqing.util.Toast;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private Context context;
    private Button btn_get_phone_code;
    private Button btn_ok;
    private EditText edit_phone;
    private EditText phone_code;

    /**
     * Countdown length in milliseconds; with the 1000 ms interval used for timeCount, the button
     * shows a remaining-seconds count for one minute.
     */
    private static final long WAIT_DELAY = 60 * 1000;
    private ImageView title_img_back;


    private String id;
    private String imei;
    private MyXutilsUtil mAbHttpUtil;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_change_phone);
        context = this;
        setStatusBarBg(R.color.white);
        mAbHttpUtil = MyXutilsUtil.getInstance();


        title_img_back = (ImageView) findViewById(R.id.title_img_back);
        TextView title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        title_bar_name.setText(R.string.string_change_phone);


        btn_get_phone_code = (Button) findViewById(R.id.btn_get_phone_code);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        phone_code = (EditText) findViewById(R.id.phone_code);
        // Read once at setup and sent later as member_id, so a user change while this screen is
        // open is not picked up.
        id = UserBean.getUserBean(context).user_id;
        // Falls back to an empty string when nothing is stored; getCode sends it as session_id.
        imei = PreferenceUtils.getPrefString(context, PrefereStringUtil.imei, "");

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setListener() {
        title_img_back.setOnClickListener(this);
        btn_get_phone_code.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        edit_phone.setOnFocusChangeListener(this);
        edit_phone.addTextChangedListener(new MyTextWatch(context, edit_phone, 11));
    }



    @Override
    public void onClick(View v) {
        // Read and trimmed once for both buttons, so leading or trailing spaces do not fail the
        // format check.
        String phone = edit_phone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.title_img_back:
                finish();
                break;
            case R.id.btn_get_phone_code:
                // Emptiness is checked before format, so a blank field shows the "enter phone"
                // message rather than the format error.
                if (!TextUtils.isEmpty(phone)) {
                    if (CheckUserInfoUtil.isPhoneNumber(phone)) {
                        getCode(phone);
                    } else {
                        Toast.makeText(context, "手机号格式不正确!", 0).show();
                    }
                } else {
                    Toast.makeText(context, "请输入手机号!", 0).show();
                }
                break;
            case R.id.btn_ok:
                String phone_code_string = phone_code.getText().toString().trim();
                // The confirm path checks phone emptiness, then phone format, then code emptiness;
                // only when all three pass is changePhone called. The code's own format is not
                // checked here.
                if (!TextUtils.isEmpty(phone)) {
                    if (CheckUserInfoUtil.isPhoneNumber(phone)) {
                        if (!TextUtils.isEmpty(phone_code_string)) {
                            changePhone(phone, phone_code_string);
                        } else {
                            Toast.makeText(context, "请输入验证码!", 0).show();
                        }
                    } else {
                        Toast.makeText(context, "手机号格式不正确!", 0).show();
                    }
                } else {
                    Toast.makeText(context, "请输入手机号!", 0).show();
                }
                break;
        }
    }

    private void changePhone(final String phone, String code) {
        Map map = GetMapParams.getMap();
        // Request time in whole seconds; for example 1234567 ms becomes 1234 after integer
        // division.
        long call_time = System.currentTimeMillis() / 1000;
        map.put("call_time", "" + call_time);
        map.put("member_id", id);
        map.put("code", code);
        map.put("phone", phone);
        MyRequestParams requestParams = new MyRequestParams(map);
        mAbHttpUtil.post("user-phoneBand", requestParams, new DialogXutilsCallBack(context, "正在修改") {
            @Override
            protected void accessNetworkSuccess(String reasult) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(reasult);
                    int status = jsonObject.getInt("status");
                    // Only status 0 saves the number and closes the screen; any other status
                    // leaves the screen open with no message from this handler, and a JSON parse
                    // error is only printed.
                    if (status == 0) {
                        // Stores the new number under the "phone" key, using the final parameter
                        // captured by this callback.
                        PreferenceUtils.setPrefString(ChangePhoneActivity.this.context, "phone", phone);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getCode(String phone) {
        Map map = GetMapParams.getMap();
        long call_time = System.currentTimeMillis() / 1000;
        map.put("phone", phone);
        map.put("call_time", "" + call_time);
        map.put("session_id", imei);
        map.put("verify_type", "0");
        MyRequestParams requestParams = new MyRequestParams(map);
        mAbHttpUtil.post("v1/auth/sendSms", requestParams, new DialogXutilsCallBack(context,"正在发送") {

            @Override
            protected void accessNetworkSuccess(String reasult) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(reasult);
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        // Starts the single shared timer. Because onTick makes the button
                        // unclickable, another send cannot be triggered from the button until
                        // onFinish runs.
                        timeCount.start();
                        // Shown at once; the next tick overwrites it with the seconds count.
                        btn_get_phone_code.setText("重新发送");
                        Toast.makeText(ChangePhoneActivity.this.context, "验证码已发送", 0).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Checks format only when the field loses focus, and stays silent for an empty field.
        if (hasFocus == false) {
            String phone = edit_phone.getText().toString().trim();
            if (!TextUtils.isEmpty(phone) && !CheckUserInfoUtil.isPhoneNumber(phone)) {
                Toast.makeText(context, "手机号格式不正确!", 0).show();
            }
        }
    }

    /**
     * A single timer instance is created with the activity. Each successful send calls start() on
     * this same instance; it is cancelled when the screen is destroyed.
     */
    private TimeCount timeCount = new TimeCount(WAIT_DELAY, 1000);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so that ticks stop updating the button after the screen is gone.
        timeCount.cancel();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_get_phone_code.setClickable(false);
            // Integer seconds remaining; for example 59500 ms left appends 59 to the label.
            btn_get_phone_code.setText("重新发送" + (millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            btn_get_phone_code.setText("重新发送");
            // Restores the plain label and makes the button usable again for a new send.
            btn_get_phone_code.setClickable(true);
        }

    }
}
