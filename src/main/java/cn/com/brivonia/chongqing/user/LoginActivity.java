/*
 * Runs the login screen. initViews binds the widgets, prefills the user name and registers on
 * EventBus. setListener wires the clicks, and loadData caches the region list in preferences. A
 * login click sends the credentials with a uuid hashed from the stored imei and the current
 * second. On success it saves the session values and lets saveUser route by the user's login rule:
 * to the main screen, to the camera screen, or to a code or question check. Check results come
 * back through the handler's message 1 or a VerifyEvent, and a failed VerifyEvent logs the user
 * out.
 */
package cn.com.brivonia.chongqing.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.activity.MainActivity;
import cn.com.brivonia.chongqing.activity.TestCameraActivity;
import cn.com.brivonia.chongqing.base.BaseActivity;
import cn.com.brivonia.chongqing.callback.NoDialogLogXutilsCallBack;
import cn.com.brivonia.chongqing.event.MessageEvent;
import cn.com.brivonia.chongqing.event.VerifyEvent;
import cn.com.brivonia.chongqing.manager.AppManager;
import cn.com.brivonia.chongqing.manager.UIManager;
import cn.com.brivonia.chongqing.user.bean.RuleList;
import cn.com.brivonia.chongqing.user.bean.UserBean;
import cn.com.brivonia.chongqing.user.util.RuleVerifyUtil;
import cn.com.brivonia.chongqing.user.util.VerifyWhereUtil;
import cn.com.brivonia.chongqing.util.GetLocalMessage;
import cn.com.brivonia.chongqing.util.GetMapParams;
import cn.com.brivonia.chongqing.util.MD5Util;
import cn.com.brivonia.chongqing.util.MyRequestParams;
import cn.com.brivonia.chongqing.util.MyTextUtils;
import cn.com.brivonia.chongqing.util.MyTextWatch;
import cn.com.brivonia.chongqing.util.MyXutilsUtil;
import cn.com.brivonia.chongqing.util.PrefereStringUtil;
import cn.com.brivonia.chongqing.util.PreferenceUtils;

import com.lidroid.xutils.exception.HttpException;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录界面
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Held as a field so the anonymous network callbacks and the handler can reach the activity.
     */
    private Context context = LoginActivity.this;
    private TextView title_bar_name;
    private ImageView title_image_back;//标题左边返回按钮
    private EditText login_edit_userName, login_edit_userPassword;//用户名密码输入框
    private CheckBox pwd_see_cb;
    private Button btn_user_login;//登录按钮
    private MyXutilsUtil mAbHttpUtil;
    /**
     * Static, so every instance shares it; initViews fills it from preferences with "" as the
     * fallback, and login hashes and sends it.
     */
    private static String imei;
    private String ip;
    private String uuid;
    private TextView text_forget_pwd, text_active_login;


    /**
     * isRelogin is sent as the is_relogin text; onClick always passes 1.
     */
    private void login(final String username, String password, int isRelogin) {




        showProgressDialog("正在登录");

        // Whole seconds; the same value is hashed into the uuid and sent as time, so both describe
        // one moment. For time 100 the hashed text is the imei followed by "100".
        long time = System.currentTimeMillis() / 1000;
        //生成请求UUID由imei号 + 时间戳生成唯一一的 uuid
        uuid = MD5Util.getMd5Value(imei + time);

        Map<String,String> map = GetMapParams.getMap();

        map.put("user_name", username);
        map.put("user_password", password);
        map.put("terminal", "2");
        map.put("imei", imei);
        map.put("register_ip", ip);
        map.put("time", time + "");
        map.put("is_relogin", isRelogin+"");
        map.put("uuid", uuid);
        MyRequestParams params = new MyRequestParams(map);

        // The success, non-zero-code and failure paths each dismiss the progress dialog shown
        // above, so it closes on each of these outcomes.
        mAbHttpUtil.post("v1/auth/Login", params, new NoDialogLogXutilsCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String s) {

                dismissProgressDialog();
                // These writes run before UserBean.getUserBean is called below, and the raw
                // response text goes in as userBean.
                PreferenceUtils.setPrefString(context, PrefereStringUtil.LoginName, username);//用户名
                PreferenceUtils.setPrefString(context, PrefereStringUtil.uuid, uuid);//保存UUID
                PreferenceUtils.setPrefString(context, PrefereStringUtil.user_ip, ip);//使用当前的地址
                // Taken when the response arrives, not when the request was built, so it can be
                // later than the time field sent.
                PreferenceUtils.setPrefString(context, PrefereStringUtil.LoginTime, System.currentTimeMillis() / 1000 + "");
                PreferenceUtils.setPrefString(context, PrefereStringUtil.userBean
                        , s);

                //登录成功后按登录规则跳转
                saveUser(UserBean.getUserBean(context));
            }

            @Override
            public void codeIsNotZero(int code) {
                // The base class handles the code first; the dialog is dismissed after it.
                super.codeIsNotZero(code);
                dismissProgressDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_user_login: {
                // Neither field is trimmed, so a value made of spaces passes the empty check.
                String userName = login_edit_userName.getText().toString();//用户名
                String password = login_edit_userPassword.getText().toString();//密码
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password) ) {
                    showToast("用户名和密码不能为空");
                    return;
                }
                //隐藏输入法
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(login_edit_userPassword.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                login(userName, password, 1);

                break;
            }
            // The forgot-password and activation links open the same ForgetPWDActivity; only
            // openType differs, 0 here and 1 for activation.
            case R.id.text_forget_pwd:
                Bundle bundle = new Bundle();
                bundle.putInt("openType", 0);
                UIManager.turnToAct(context, ForgetPWDActivity.class, bundle);
                break;

            case R.id.title_img_back:
                finish();
                break;
            case R.id.text_active_login:

                // Reuses the bundle variable declared in the earlier case, since switch cases
                // share one scope; it must be assigned here because that case's assignment did not
                // run.
                bundle = new Bundle();
                bundle.putInt("openType", 1);
                UIManager.turnToAct(context, ForgetPWDActivity.class, bundle);

                break;
            default:
                break;
        }
    }

    /**
     * Stores licence_id before anything else, whatever the rule. A null rule_list goes straight to
     * the main screen. A login value outside 0 to 4 matches no case, so the user stays here with
     * the dialog already closed.
     */
    private void saveUser(UserBean userBean) {
        PreferenceUtils.setPrefInt(context, PrefereStringUtil.licence_id, userBean.licence_id);
        RuleList ruleList = userBean.rule_list;
        if(ruleList!=null){

            switch (ruleList.login){
                case 0://不限制
                    startToMainAct();
                    break;
                case 1://需要拍照
                    // Rule 1 opens the camera with type 1 and rule 4 with type 2.
                    startToCamerAct(1);
                    break;
                case 2://短信验证
                    // Rules 2 and 3 both hand this screen's handler to RuleVerifyUtil with the
                    // Login location; the outcome arrives through handleMessage or onVerifyEvent.
                    new RuleVerifyUtil(context,handler, VerifyWhereUtil.Login,null).dialogSendMes();
                    break;
                case 3://问答验证
                    new RuleVerifyUtil(context,handler, VerifyWhereUtil.Login,null).getVerifyQuestionId();
                    break;
                case 4://拍照验证
                    startToCamerAct(2);
                    break;
            }

        }else{
            startToMainAct();
        }
    }

    /**
     * 跳转到拍照页面
     * @param type
     */
    private void startToCamerAct(int type){
        // The camera screen gets the type chosen in saveUser and a fixed where of 3.
        Bundle bundle =new Bundle();
        bundle.putInt("type",type);
        bundle.putInt("where",3);
        UIManager.turnToAct(context, TestCameraActivity.class,bundle);

    }

    /**
     * 跳转到主页
     */
    private void startToMainAct(){
        // isLogin is set before navigation. AppManager is then asked to finish all activities
        // after MainActivity has been started.
        PreferenceUtils.setPrefBoolean(context,PrefereStringUtil.isLogin,true);//是否进入主页
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromLogin", true);
        UIManager.turnToAct(context, MainActivity.class, bundle);
        AppManager.getAppManager().finishAllActivity();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_login);
        setStatusBarBg(R.color.white);


        mAbHttpUtil = MyXutilsUtil.getInstance();

        // A missing imei stays "", which login then hashes and sends.
        imei = PreferenceUtils.getPrefString(context, PrefereStringUtil.imei, "");//获取手机imei号码

        ip = GetLocalMessage.getUser_ip(context);//IP地址

        text_forget_pwd = (TextView) findViewById(R.id.text_forget_pwd);
        btn_user_login = (Button) findViewById(R.id.btn_user_login);
        login_edit_userName = (EditText) findViewById(R.id.login_edit_userName);
        login_edit_userPassword = (EditText) findViewById(R.id.login_edit_userPassword);
        title_image_back = (ImageView) findViewById(R.id.title_img_back);
        title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        text_active_login = (TextView) findViewById(R.id.text_active_login);
        pwd_see_cb = (CheckBox) findViewById(R.id.pwd_see_cb);
        findViewById(R.id.title_img_close).setVisibility(View.GONE);
        title_bar_name.setText(R.string.login);

        // The last successful login name wins; only when it is empty does the phone from the
        // stored user bean fill the field.
        String loginName = PreferenceUtils.getPrefString(context, PrefereStringUtil.LoginName, "");
        if(MyTextUtils.isEmpty(loginName)){
            login_edit_userName.setText(UserBean.getUserBean(context).phone);
        }else{
            login_edit_userName.setText(loginName);
        }

        login_edit_userName.addTextChangedListener(new MyTextWatch(context, login_edit_userName, 18));
        EventBus.getDefault().register(this);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    startToMainAct();
                    break;
            }
        }
    };


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent event) {
        // Message 1 closes this screen; SetNewPwdActivity posts it from its close button and after
        // a password reset.
        if (event != null && event.message == 1) {
            this.finish();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyEvent(VerifyEvent event) {
        if (event != null ) {
            // A success opens the main screen; a failure sends a logout request instead of staying
            // logged in.
            if(event.isSuccess){
                startToMainAct();
            }else{
                userExit();
            }
        }
    }

    @Override
    protected void setListener() {
        pwd_see_cb.setOnCheckedChangeListener(this);
        text_active_login.setOnClickListener(this);
        text_forget_pwd.setOnClickListener(this);
        btn_user_login.setOnClickListener(this);
        title_image_back.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        getAreaList();
    }

    private void getAreaList() {

        Map<String,String> map = GetMapParams.getMap();

        // Milliseconds here, unlike the whole seconds used by the login and logout requests.
        map.put("time", "" + System.currentTimeMillis());

        MyRequestParams params = new MyRequestParams(map);

        mAbHttpUtil.post("v1/area/regionList", params, new NoDialogLogXutilsCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String s) {
                // The raw response is stored as is for other screens to read; failures leave the
                // old value in place.
                PreferenceUtils.setPrefString(context, PrefereStringUtil.area_content, s);//存入区域内容
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean b) {
        // Checked shows the password as plain text; unchecked masks it again.
        if (b) {
            login_edit_userPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            login_edit_userPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

    }

    /**
     * 退出当前登录
     */
    private void userExit(){
        // Uses the uuid saved by the last successful login and the user_id from the stored bean.
        // Local user info is cleared only when the server answers with success.
        String uuid = PreferenceUtils.getPrefString(context, PrefereStringUtil.uuid, "");//uuid
        String user_id = UserBean.getUserBean(context).user_id;
        Map<String,String> map = GetMapParams.getMap();

        long time = System.currentTimeMillis() / 1000;

        map.put("user_id", user_id);
        map.put("time",time+"");
        map.put("uuid",uuid);

        MyRequestParams params = new MyRequestParams(map);
        mAbHttpUtil.post("v1/auth/loginOut", params, new NoDialogLogXutilsCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String s) {
                UserBean.cleanUserInfo(context);
            }
        });
    }

}
