/*
 * Runs a verification step for the current user and reports a pass to the caller's handler as
 * message 1. dialogSendMes shows a dialog with the masked phone number, sends an SMS code at once
 * and validates the code the user types. getVerifyQuestionId fetches a question and shows it
 * through MineAlert. Both paths then upload the outcome through subCheckResult. The user id, IP
 * address and uuid are read once in the constructor, and TimeCount locks the resend button for 60
 * seconds after each successful send.
 */
package cn.com.brivonia.chongqing.user.util;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.callback.DialogXutilsCallBack;
import cn.com.brivonia.chongqing.callback.NoDialogLogXutilsCallBack;
import cn.com.brivonia.chongqing.study.bean.DivBean;
import cn.com.brivonia.chongqing.ui.MineAlert;
import cn.com.brivonia.chongqing.user.bean.UserBean;
import cn.com.brivonia.chongqing.util.GetMapParams;
import cn.com.brivonia.chongqing.util.MyRequestParams;
import cn.com.brivonia.chongqing.util.MyTextUtils;
import cn.com.brivonia.chongqing.util.MyXutilsUtil;
import cn.com.brivonia.chongqing.util.PrefereStringUtil;
import cn.com.brivonia.chongqing.util.PreferenceUtils;

import java.util.Map;

public class RuleVerifyUtil {

    private Context context;
    /**
     * 手机接收到的验证码
     */
    private EditText edit_code;
    private Handler handler;
    private Button btn_ok;
    /**
     * Sent as the type parameter of the upload in subCheckResult.
     */
    private String type;
    /**
     * May be null. When it is set, it supplies course_id and chapter_id, and it is handed back as
     * the obj of message 1.
     */
    private DivBean divBean;
    /**
     * A 60000 ms countdown ticking every 1000 ms. It is created once per instance, so each later
     * send restarts the same timer.
     */
    private TimeCount timeCount = new TimeCount(60000, 1000);
    /**
     * Created in dialogSendMes. checkPhoneCode dismisses it, and that method is reached only from
     * this dialog's OK button.
     */
    private Dialog dialog;
    private TextView text_send_hint;
    private Button btn_get_code;
    private String userId;
    private String ip;
    private String uuid;

    /**
     * 检测规则方法构造
     * @param context context
     * @param handler 结果 1：为通过
     * @param type 规则类别
     * @param divBean 规则请求参数
     */
    public RuleVerifyUtil(Context context, Handler handler, String type,DivBean divBean) {
        this.context = context;
        this.type = type;
        this.handler = handler;
        this.divBean = divBean;
        // These values are read at construction time, so later changes to the user or the
        // preferences are not seen by this instance.
        userId = UserBean.getUserBean(context).user_id;
        ip = PreferenceUtils.getPrefString(context, PrefereStringUtil.user_ip,"");
        uuid = PreferenceUtils.getPrefString(context, PrefereStringUtil.uuid,"");
    }

    /**
     * 上传检测结果
     */
    private void subCheckResult(String content, int result,int value) {
        Map<String, String> map = GetMapParams.getMap();
        long time = System.currentTimeMillis() / 1000;
        map.put("type", type);
        map.put("user_id", userId);
        // The content and the result are joined with a colon; for example, code 123456 with result
        // 1 is sent as 123456:1. The value parameter is 2 from the SMS path and 3 from the
        // question path.
        map.put("content", content + ":" + result);
        map.put("value",value+"");
        map.put("time", time + "");
        map.put("uuid",uuid);
        // course_id is sent only when divBean is present.
        if (divBean!=null){
            map.put("course_id",divBean.course_id);
        }
        MyRequestParams params = new MyRequestParams(map);
        // The success body is empty, so the upload result is not reported anywhere.
        MyXutilsUtil.getInstance().post("v1/user/verify", params, new DialogXutilsCallBack(context, "正在验证") {
            @Override
            protected void accessNetworkSuccess(String data) {

            }
        });
    }

    /**
     * 手机号验证弹窗
     */
    public void dialogSendMes() {
        dialog = new Dialog(context, R.style.transcutestyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sendmes, null);
        TextView textPhone = (TextView) view.findViewById(R.id.text_phone);
        edit_code = (EditText) view.findViewById(R.id.edit_code);
        btn_get_code = (Button) view.findViewById(R.id.btn_get_code);
        text_send_hint = (TextView) view.findViewById(R.id.send_msg_hint);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        final String phone = UserBean.getUserBean(context).phone;
        // The number keeps its first three characters and everything from index 7 on; for example,
        // 13812345678 becomes 138****5678. A phone of seven characters or fewer leaves the text
        // unset.
        if (!MyTextUtils.isEmpty(phone) && phone.length() > 7) {
            textPhone.setText(phone.substring(0, 3) + "****" + phone.substring(7));
        }
        btn_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCode(phone);
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPhoneCode(phone, edit_code.getText().toString());
            }
        });
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
       // The first code is requested as soon as the dialog opens; the button is there to resend.
       getCode(phone);
    }

    /**
     * 验证手机验证码是否正确
     */
    private void checkPhoneCode(String phone, final String phoneCode) {
        Map<String, String> map = GetMapParams.getMap();
        long time = System.currentTimeMillis() / 1000;
        // The type value 3 is the same one getCode sends with the SMS request.
        map.put("type", "3");
        map.put("phone", phone);
        map.put("code", phoneCode);
        map.put("time", time + "");
        MyRequestParams params = new MyRequestParams(map);
        MyXutilsUtil.getInstance().post("v1/auth/validateCode", params, new DialogXutilsCallBack(context, "正在验证") {
            @Override
            protected void accessNetworkSuccess(String data) {
                // The dialog closes only on a valid code. A wrong code leaves it open, so the user
                // can retry.
                dialog.dismiss();
                if (divBean!=null){
                    Message message = Message.obtain();
                    message.obj = divBean;
                    message.what = 1;
                    handler.sendMessage(message);
                }else{
                    handler.sendEmptyMessage(1);//开启课程
                }
                // The handler is notified before the success is uploaded with result 1.
                subCheckResult(phoneCode,1,2);
            }

            @Override
            public void codeIsNotZero(int code) {
                super.codeIsNotZero(code);
                // On failure the handler gets nothing, and only the result 0 is uploaded.
                subCheckResult(phoneCode,0,2);
            }
        });
    }

    /**
     * 获取短信验证码
     */
    private void getCode(String phone) {
        Map<String, String> map = GetMapParams.getMap();
        long time = System.currentTimeMillis() / 1000;
        map.put("phone", phone);
        map.put("time", time + "");
        map.put("ip", ip);
        map.put("type", "3");
        map.put("user_id", userId);
        MyRequestParams params = new MyRequestParams(map);
        MyXutilsUtil.getInstance().post("v1/auth/sendSms", params, new DialogXutilsCallBack(context, "正在发送") {
            @Override
            protected void accessNetworkSuccess(String data) {
               // The resend countdown starts only after the server has accepted the send.
               timeCount.start();
            }
        });

    }

    /**
     * 获取验证问题
     */
    public void getVerifyQuestionId() {
        long time = System.currentTimeMillis() / 1000;
        Map<String, String> map = GetMapParams.getMap();
        map.put("time", time + "");
        // Without divBean, the request carries only the time parameter.
        if (divBean!=null){
            map.put("course_id",divBean.course_id);
            map.put("chapter_id",divBean.chapter_id);
        }
        MyRequestParams params = new MyRequestParams(map);
        MyXutilsUtil.getInstance().post("v1/user/getQuestion", params, new NoDialogLogXutilsCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String data) {
                // The raw response goes unparsed to the question dialog.
                startToSendMsg(data);
            }
        });
    }

    /**
     * 弹出验证问题，关闭后上传结果
     *
     * @param data 问题数据
     */
    private void startToSendMsg(final String data) {
        new MineAlert(context).createExamDialog(data, new MineAlert.OnCloseDialogListener() {
            @Override
            public void closeDialog(int result) {
                // Message 1 is sent however the dialog closes; the result value only reaches the
                // upload, together with the full question data as its content.
                if (divBean!=null){
                    Message message = Message.obtain();
                    message.obj = divBean;
                    message.what = 1;
                    handler.sendMessage(message);
                }else{
                    handler.sendEmptyMessage(1);//开启课程
                }
                subCheckResult(data,result,3);
            }
        });

    }

    /**
     * While counting down, the get-code button cannot be clicked and shows the seconds left.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the count ends, the button can be clicked again.
            btn_get_code.setText("重新发送");
            btn_get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_get_code.setClickable(false);
            // For example, with 59000 ms left, the label ends in 59. CountDownTimer also calls
            // onTick when it starts, so the button is locked at once.
            btn_get_code.setText("重新发送" + (millisUntilFinished / 1000));
        }
    }
}
