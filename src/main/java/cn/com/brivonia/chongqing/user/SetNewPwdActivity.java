/*
 * Sets a new password in one of two modes chosen by the "openType" extra. Mode 0 resets it for the
 * phone and code passed in the extras through findPassword; mode 1 sets it for the stored user
 * through setPassword. The confirm button checks presence, a minimum length and a match before
 * calling the matching setNewPwd. For values other than 0, the back and close buttons lead to the
 * main screen. In mode 0, close posts MessageEvent 1, which this screen also listens for to close
 * itself.
 */
package cn.com.brivonia.chongqing.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.activity.MainActivity;
import cn.com.brivonia.chongqing.base.BaseActivity;
import cn.com.brivonia.chongqing.callback.NoDialogLogXutilsCallBack;
import cn.com.brivonia.chongqing.event.MessageEvent;
import cn.com.brivonia.chongqing.manager.AppManager;
import cn.com.brivonia.chongqing.manager.UIManager;
import cn.com.brivonia.chongqing.user.bean.UserBean;
import cn.com.brivonia.chongqing.util.GetMapParams;
import cn.com.brivonia.chongqing.util.MyRequestParams;
import cn.com.brivonia.chongqing.util.MyTextWatch;
import cn.com.brivonia.chongqing.util.MyXutilsUtil;
import cn.com.brivonia.chongqing.util.PrefereStringUtil;
import cn.com.brivonia.chongqing.util.PreferenceUtils;
import cn.com.brivonia.chongqing.util.Toast;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 重置密码页面
 */
public class SetNewPwdActivity extends BaseActivity implements View.OnClickListener {
    private ImageView title_img_back,title_img_close;
    private EditText new_pwd, new_pwd_again;
    private CheckBox see_cb_2, see_cb_3;
    private Button btn_ok;
    private Context context;
    private String phoneNumber, code;
    /**
     * 0 means the reset flow; back, close and the title treat every other value as the logged-in
     * flow, but confirm submits only for 0 or 1.
     */
    private int openType;
    MyXutilsUtil mAbHttpUtil;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_set_new_pwd);
        context = this;
        setStatusBarBg(R.color.white);
        mAbHttpUtil=MyXutilsUtil.getInstance();
        title_img_back = (ImageView) findViewById(R.id.title_img_back);
        new_pwd = (EditText) findViewById(R.id.new_pwd);
        new_pwd_again = (EditText) findViewById(R.id.new_pwd_again);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        title_img_close = (ImageView) findViewById(R.id.title_img_close);
        see_cb_2 = (CheckBox) findViewById(R.id.pwd_see_cb_2);
        see_cb_3 = (CheckBox) findViewById(R.id.pwd_see_cb_3);
        TextView title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        // Extras are required; phone and code are read only in mode 0 and stay null otherwise.
        Bundle bundle = getIntent().getExtras();
        openType = bundle.getInt("openType");
        if (openType == 0) {
            phoneNumber = bundle.getString("phone");
            code = bundle.getString("code");
            title_bar_name.setText(R.string.setting_pwd);
        } else {
            title_bar_name.setText(R.string.setting_login_pwd);
        }

        new_pwd.addTextChangedListener(new MyTextWatch(context, new_pwd, 20));
        EventBus.getDefault().register(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent event){
        // Message 1 closes this screen, whether it comes from this screen's own posts or from
        // elsewhere.
        if(event!=null){
            if(event.message==1){
                this.finish();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected void setListener() {
        title_img_back.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        title_img_close.setOnClickListener(this);
        see_cb_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    new_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    new_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        see_cb_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    new_pwd_again.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    new_pwd_again.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_img_back:
                // In the reset flow back just returns to the previous screen; otherwise it goes to
                // the main screen.
                if(openType==0){
                    finish();
                }else{
                    startAppMain();
                }
                break;
            case R.id.btn_ok:
                // Both entries are trimmed, so surrounding spaces neither count toward the length
                // nor break the match.
                String newPws = new_pwd.getText().toString().trim();
                String newPwsAgain = new_pwd_again.getText().toString().trim();
                if (TextUtils.isEmpty(newPws)) {
                    Toast.makeText(context, "请输入新密码!", 0).show();
                    return;
                } else {
                    // More than 5 means at least 6 characters: "12345" is rejected and "123456"
                    // passes.
                    if (newPws.length() > 5) {

                        if (!TextUtils.isEmpty(newPwsAgain)) {
                            if (newPws.equals(newPwsAgain)) {

                                if (openType == 0) {
                                    // newPwsAgain equals newPws at this point, so either could be
                                    // passed.
                                    setNewPwd(phoneNumber, code, newPwsAgain);
                                } else if (openType == 1) {

                                    setNewPwd(newPws);

                                }

                            } else {
                                Toast.makeText(context, "密码不一致", 0).show();
                                return;
                            }
                        } else {
                            Toast.makeText(context, "请确认密码!", 0).show();
                            return;
                        }
                    } else {
                        Toast.makeText(context, "新密码长度不够!", 0).show();
                        return;
                    }
                }
                break;
            case R.id.title_img_close:
                if(openType==0){
                    // Message 1 closes every registered screen that handles it, including this one
                    // and LoginActivity.
                    EventBus.getDefault().post(new MessageEvent( 1));
                }else{
                    startAppMain();
                }

                break;
            default:
                break;
        }

    }


    /**
     * 根据手机号和验证码重置密码
     *
     * @param phone
     * @param code
     * @param pwd
     */
    private void setNewPwd(String phone, String code, final String pwd) {
        // Time goes in whole seconds, and the single new password is sent as both password and
        // re_password.
        Map<String,String> map = GetMapParams.getMap();
        map.put("time", "" + System.currentTimeMillis() / 1000);
        map.put("phone", phone);
        map.put("code", code);
        map.put("re_password", pwd);
        map.put("password", pwd);
        MyRequestParams params = new MyRequestParams(map);
       mAbHttpUtil.post("v1/auth/findPassword", params, new NoDialogLogXutilsCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String s) {
                // Opens the login screen, then posts message 1 so registered screens close, and
                // then message 2.
                UIManager.turnToAct(context, LoginActivity.class);
                EventBus.getDefault().post(new MessageEvent( 1));
                EventBus.getDefault().post(new MessageEvent( 2));
            }
        });
    }

    /**
     * 登录状态下设置登录密码
     *
     * @param newPwd
     */
    private void setNewPwd(final String newPwd) {

        // The user id comes from the stored user bean.
        String user_id = UserBean.getUserBean(context).user_id;

        Map<String,String> map = GetMapParams.getMap();

        map.put("time", "" + System.currentTimeMillis() / 1000);
        map.put("user_id", user_id);
        map.put("password", newPwd);

        MyRequestParams params = new MyRequestParams(map);
       // On success the stored "password" preference is set to null and the app goes to the main
       // screen.
       mAbHttpUtil.post("v1/auth/setPassword", params, new NoDialogLogXutilsCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String s) {
                // no password is kept on the device: one stored before is removed
                PreferenceUtils.setPrefString(context, "password", null);
                startAppMain();
            }
        });
    }
    /**
     * 更改信息后启动主页
     */
    private void startAppMain(){
        // Sets isLogin and the isFromLogin extra, starts MainActivity, and then asks AppManager to
        // finish every open activity.
        Intent intent = new Intent();
        Bundle bundle1 = new Bundle();
        PreferenceUtils.setPrefBoolean(context,PrefereStringUtil.isLogin,true);
        intent.setClass(context, MainActivity.class);
        bundle1.putBoolean("isFromLogin", true);
        intent.putExtras(bundle1);
        startActivity(intent);
        AppManager.getAppManager().finishAllActivity();
    }
}
