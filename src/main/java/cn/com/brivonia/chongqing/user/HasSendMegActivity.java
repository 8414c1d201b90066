/*
 * Sends an SMS verification code to the phone number passed in, shows a 120-second resend
 * countdown, and then uses the code the user types in one of four ways. The choice depends on
 * openType: code login, handing off to the forgot-password screen, checking the code before a
 * password change, or changing the phone number. initViews turns openType into the SMS type that
 * both getCode calls send, and loadData depends on the fields it fills. After a code login,
 * verifyUser reads the stored user bean to pick the next screen. EventBus events and a Handler
 * message then either end the flow at the main screen or log out.
 */
package cn.com.brivonia.chongqing.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.activity.MainActivity;
import cn.com.brivonia.chongqing.activity.TestCameraActivity;
import cn.com.brivonia.chongqing.base.BaseActivity;
import cn.com.brivonia.chongqing.callback.DialogXutilsCallBack;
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
import cn.com.brivonia.chongqing.util.MyXutilsUtil;
import cn.com.brivonia.chongqing.util.PrefereStringUtil;
import cn.com.brivonia.chongqing.util.PreferenceUtils;
import cn.com.brivonia.chongqing.util.ToastUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HasSendMegActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_bar_name;
    private ImageView back,title_close;
    private TextView text_phone,text_time;
    private EditText ed_msg_code;
    private Button btn_ok;
    private String phone;
    private String imei;

    private MyXutilsUtil myXutilsUtil;
    /**
     * One timer is shared by the first send and every resend: it runs 120000 ms in 1000 ms ticks,
     * so the label counts down about 120 seconds.
     */
    private TimeCount timeCount=new TimeCount(120000,1000);

    private Context context;

    /**
     * 区别从哪里跳转过来
     * 0.忘记密码 1.验证码登录 2.修改密码 3.修改手机号
     */
    private int openType;

    /**
     * 1.登录 2.另外一台手机登录 3.忘记密码获取短信验证码 4.修改手机号
     */
    private int type=3;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_has_send_meg);
        // context is this activity; the network callbacks and preference calls below all use it.
        this.context =this;
        setStatusBarBg(R.color.white);
        // Expects "phone" and "openType" extras; a missing openType reads as 0 and falls into the
        // forgot-password path.
        Bundle extras = getIntent().getExtras();
        phone = extras.getString("phone");
        openType = extras.getInt("openType");
        myXutilsUtil=MyXutilsUtil.getInstance();
        // Empty when nothing is stored; codeLogin hashes it into the uuid and also sends it as the
        // imei field.
        imei = PreferenceUtils.getPrefString(context, PrefereStringUtil.imei,"");

        back=(ImageView)findViewById(R.id.title_img_back);
        title_bar_name=(TextView)findViewById(R.id.title_bar_name);
        title_close=(ImageView)findViewById(R.id.title_img_close);
        text_phone=(TextView)findViewById(R.id.text_phone);
        text_time=(TextView)findViewById(R.id.text_time);
        ed_msg_code=(EditText)findViewById(R.id.ed_msg_code);
        btn_ok=(Button)findViewById(R.id.btn_ok);


        title_bar_name.setText(R.string.get_dynamic_code);

        text_phone.setText("手机号："+phone);

        //设置按钮不可点击
        text_time.setClickable(false);

        // openType 0, 1, 2 and 3 map to SMS type 2, 1, 3 and 4. For example, openType 2 (change
        // password) sends type 3, and verifyCode later checks with 3 as well. Any other openType
        // keeps the default type 3.
        switch (openType){
            case 0:
                type=2;
                btn_ok.setText(R.string.string_next_step);break;
            case 1:
                //设置并登陆
                type=1;
                btn_ok.setText(R.string.login);break;
            case 2:
                type=3;
                btn_ok.setText(R.string.string_next_step);break;
            case 3:
                type=4;
                btn_ok.setText(R.string.string_next_step);break;
            default:break;
        }
        //注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and cancelling here stops events and ticks from reaching views after the
        // activity is gone.
        EventBus.getDefault().unregister(this);
        timeCount.cancel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent messageEvent){
        // A MessageEvent with message 1 closes this screen; this activity posts it itself from the
        // close button and after a phone change.
        if (messageEvent != null) {
            //设置密码，重新获取密码
            if (messageEvent.message == 1) {
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyEvent(VerifyEvent verifyEvent){
        if (verifyEvent != null) {
            // A successful VerifyEvent enters the main screen; a failed one calls the logout
            // request instead.
            if(verifyEvent.isSuccess){
                startToMainAct();
            }else{
                userExit();
            }
        }
    }

    @Override
    protected void setListener() {
        title_close.setOnClickListener(this);
        back.setOnClickListener(this);
        text_time.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Opening the screen sends the first SMS straight away, with the type chosen in initViews.
        getCode(phone,type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_ok:
                // The code is trimmed, so input made only of spaces counts as empty and shows the
                // prompt toast.
                String code = ed_msg_code.getText().toString().trim();
                if(!MyTextUtils.isEmpty(code)){
                    if(openType==1){
                        codeLogin(code,1);
                    }else if(openType==0){
                        // The forgot-password case does not contact the server here;
                        // SetNewPwdActivity receives phone and code together with openType 0.
                        Bundle bundle=new Bundle();
                        bundle.putInt("openType",0);
                        bundle.putString("phone",phone);
                        bundle.putString("code",code);
                        UIManager.turnToAct(context,SetNewPwdActivity.class,bundle);
                    }else if(openType==2){
                        verifyCode(code,3);
                    }else if(openType==3){
                        changePhone(phone,code);
                    }
                }else{
                    ToastUtils.showToast("请输入验证码");
                }
                break;
            case R.id.text_time:
                // A resend reuses the same phone and type as the first request.
                getCode(phone,type);
                break;
            case R.id.title_img_back:
                finish();
                break;
            case R.id.title_img_close:
                // Closing posts MessageEvent(1) instead of calling finish, so onMoonEvent here
                // closes this screen, and any other registered subscriber gets the same event.
                EventBus.getDefault().post(new MessageEvent(1));
                break;
        }
    }
    /**
     *获取手机验证码
     * 1.登录 2.另外一台手机登录 3.忘记密码获取短信验证码 4.修改手机号
     */
    private void getCode(String phone,int type){
        Map<String, String> map = GetMapParams.getMap();
        // Seconds since the epoch, the unit every request in this class sends as "time".
        long time= System.currentTimeMillis()/1000;
        String ip="";
        map.put("phone",phone);
        map.put("time",time+"");
        // Types 1 and 2 read the IP from the device. Types 3 and 4 add the stored user's id and
        // send the IP saved at login, so they depend on a user bean already being stored.
        if(type==1||type==2){
            ip = GetLocalMessage.getUser_ip(context);
        }else {
            String user_id= UserBean.getUserBean(context).user_id;
            map.put("user_id",user_id);
            ip = PreferenceUtils.getPrefString(context, PrefereStringUtil.user_ip,"");
        }
        map.put("ip",ip);
        map.put("type",type+"");

        MyRequestParams params=new MyRequestParams(map);

        myXutilsUtil.post("v1/auth/sendSms", params, new NoDialogLogXutilsCallBack(context){


            @Override
            protected void accessNetworkSuccess(String result) {

                //启动计时器
                timeCount.start();
                text_time.setClickable(false);
                showToast("验证码已发送");
            }

            @Override
            public void codeIsNotZero(int code) {
                super.codeIsNotZero(code);
                // On a non-zero result code the label becomes "send again" and clickable at once,
                // without waiting for a countdown.
                text_time.setClickable(true);
                text_time.setText(R.string.send_again);
            }
        });
    }
    /**
     * An inner class, so its callbacks can update text_time directly.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {

            text_time.setText(R.string.send_again);
            text_time.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Integer division truncates: 45900 ms left shows as "（45）".
            text_time.setText("（" + millisUntilFinished / 1000 + "）");
        }
    }

    /**
     *验证验证码是否正确
     * 密码找回验证手机里面的验证码
     * 1.登录 2.另外一台手机登录 3.忘记密码获取短信验证码 4.修改手机号
     * @param code 验证码
     * @param codeType 类型
     */
    private void verifyCode(String code,int codeType){
        Map<String, String> map = GetMapParams.getMap();
        long time= System.currentTimeMillis()/1000;
        // codeType is sent as "type"; the only caller passes 3, the same type used when the code
        // was sent.
        map.put("type",codeType+"");
        map.put("phone",phone);
        map.put("code",code);
        map.put("time",time+"");

        MyRequestParams params=new MyRequestParams(map);

        myXutilsUtil.post("v1/auth/validateCode", params, new NoDialogLogXutilsCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                //跳转到修改密码界面
                UIManager.turnToAct(context,ChangePasswordActivity.class);
            }
        });
    }

    /**
     *更换手机号
     * @param phone 手机号
     * @param code 验证码
     */
    private void changePhone(final String phone,String code){
        // Reads the stored user's id; the phone sent here is the one this screen sent the SMS to.
        String user_id=UserBean.getUserBean(context).user_id;
        Map<String, String> map = GetMapParams.getMap();
        long time=System.currentTimeMillis()/1000;

        map.put("time",time+"");
        map.put("user_id",user_id);
        map.put("code",code);
        map.put("phone",phone);

        MyRequestParams params=new MyRequestParams(map);

        myXutilsUtil.post("v1/user/edit", params, new DialogXutilsCallBack(context,"正在修改"){
            @Override
            protected void accessNetworkSuccess(String result) {
                // The new number becomes the saved login name before the events fire. Subscribers
                // get the phone-change event first, and then MessageEvent(1) closes this screen.
                PreferenceUtils.setPrefString(context,PrefereStringUtil.LoginName,phone);
                //发送修改手机号事件，更换手机成功
                EventBus.getDefault().post(new MessageEvent("user.changePhone",phone));
                EventBus.getDefault().post(new MessageEvent(1));
            }
        });
    }

    /**
     *验证码登录
     * @param code 验证码
     */
    private void codeLogin(String code, int isRelogin){
        long time=System.currentTimeMillis()/1000;
        String ip= GetLocalMessage.getUser_ip(context);
        // The uuid is the MD5 of imei followed by the seconds value, for example imei "abc" and
        // time 100 hash "abc100". The same uuid and ip are kept so the success handler stores
        // exactly what was sent.
        String uuid= MD5Util.getMd5Value(imei+time);
        int licenceId= UserBean.getLicenceId(context);
        Map<String, String> map = GetMapParams.getMap();
        map.put("phone",phone);
        map.put("code",code);
        map.put("uuid",uuid);
        /**
         * 1:IOS   2:ANDROID
         */
        map.put("terminal","2");
        map.put("register_ip",ip);
        map.put("time",time+"");
        map.put("licence_id",licenceId+"");
        // The only caller passes 1, from the code-login branch of onClick.
        map.put("is_relogin",isRelogin+"");
        map.put("imei",imei);

        MyRequestParams params=new MyRequestParams(map);

        myXutilsUtil.post("v1/auth/Login", params, new DialogXutilsCallBack(context,"正在登录"){
            @Override
            protected void accessNetworkSuccess(String result) {
                //登录成功
                //保存用户信息
                PreferenceUtils.setPrefString(context, PrefereStringUtil.uuid,uuid);
                PreferenceUtils.setPrefString(context, PrefereStringUtil.user_ip,ip);
                PreferenceUtils.setPrefString(context, PrefereStringUtil.LoginName,phone);
                PreferenceUtils.setPrefString(context, PrefereStringUtil.LoginTime,System.currentTimeMillis()/1000+"");
                // The raw response is saved as the user bean first, because the next line rebuilds
                // UserBean from that stored value.
                PreferenceUtils.setPrefString(context, PrefereStringUtil.userBean,result);
                verifyUser(UserBean.getUserBean(context));
            }

            @Override
            public void codeIsNotZero(int code) {
                super.codeIsNotZero(code);
            }
        });
    }

    /**
     *检查用户信息，是否输入密码
     */
    private void verifyUser(UserBean userBean){
        // licence_id is stored before anything else, so it is saved whatever screen comes next.
        PreferenceUtils.setPrefInt(context, PrefereStringUtil.licence_id, userBean.licence_id);
        RuleList ruleList = userBean.rule_list;
        //是否设置密码
        if (userBean.is_password==0){
            //跳转到设置密码
            startToSetPwdAct();
        }else{
            if(ruleList!=null){
                // rule_list.login picks the extra check: 0 main screen, 1 face check, 2 SMS
                // dialog, 3 security question, 4 face plus question. Any other value does nothing
                // and leaves the user on this screen.
                switch (ruleList.login){
                    case 0:
                        //进入主页
                        startToMainAct();
                        break;
                    case 1:
                        //进入人脸验证
                        startToCamerAct(1);
                        break;
                    case 2:
                        //进入短信验证
                        new RuleVerifyUtil(context,handler,VerifyWhereUtil.Login,null).dialogSendMes();
                        break;
                    case 3:
                        //进入安全问题
                        new RuleVerifyUtil(context,handler,VerifyWhereUtil.Login,null).getVerifyQuestionId();
                        break;
                    case 4:
                        //进入人脸+安全问题
                        startToCamerAct(2);
                        break;
                }
            }else{
                //进入主页
                startToMainAct();
            }
        }
    }

    /**
     * 跳转到设置密码
     */
    private void startToSetPwdAct(){
        Bundle bundle = new Bundle();
        // openType 1 tells SetNewPwdActivity this is the post-login case, unlike the
        // forgot-password case, which also passes phone and code.
        bundle.putInt("openType",1);
        UIManager.turnToAct(context, SetNewPwdActivity.class,bundle);
    }

    /**
     * 跳转到相机验证界面
     * @param cameraType 验证类型
     */
    private void startToCamerAct(int cameraType){
        Bundle bundle = new Bundle();
        // cameraType 1 is face only and 2 is face plus question, following the rule-list cases;
        // "where" is always 3 from here.
        bundle.putInt("type",cameraType);
        bundle.putInt("where",3);
        UIManager.turnToAct(context, TestCameraActivity.class,bundle);
    }
    /**
     * 跳转到主界面
     */
    private void startToMainAct(){
        // The logged-in flag is saved before navigation. MainActivity is started before AppManager
        // finishes the tracked activities.
        PreferenceUtils.setPrefBoolean(context,PrefereStringUtil.isLogin,true);
        Bundle bundle=new Bundle();
        bundle.putBoolean("isFromLogin",true);
        UIManager.turnToAct(context,MainActivity.class,bundle);
        AppManager.getAppManager().finishAllActivity();
    }

    /**
     *退出登录
     */
    private void userExit() {
        // Uses the uuid stored at login, so the logout matches that session.
        String uuid = PreferenceUtils.getPrefString(context, PrefereStringUtil.uuid, "");
        String user_id = UserBean.getUserBean(context).user_id;
        Map<String, String> map = GetMapParams.getMap();
        long time = System.currentTimeMillis() / 1000;
        map.put("user_id",user_id);
        map.put("time", time + "");
        map.put("uuid", uuid);
        MyRequestParams params = new MyRequestParams(map);

        myXutilsUtil.post("v1/auth/loginOut", params, new NoDialogLogXutilsCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                //清除登录信息
                UserBean.cleanUserInfo(context);
            }
        });
    }
    
    @SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		if(msg.what==1){
    			startToMainAct();
    		}
    	}
    };
}
