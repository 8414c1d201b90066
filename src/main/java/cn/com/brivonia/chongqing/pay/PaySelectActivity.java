/*
 * Lets the user pick a payment method for an order received in the intent bundle, fetches signed
 * payment data from the server, and hands it to the Alipay SDK when type is 1. The field type
 * holds the choice, 1 for Alipay and 2 for WeChat, and is sent with both server requests. The
 * Alipay call runs on a new thread, and its result map comes back through mHandler on the main
 * thread. On status 9000, mHandler reports the order to v1/pay/verify; on any status it opens
 * PayResultActivity.
 */
package cn.com.brivonia.chongqing.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.base.BaseActivity;
import cn.com.brivonia.chongqing.callback.NoDialogLogXutilsCallBack;
import cn.com.brivonia.chongqing.manager.UIManager;
import cn.com.brivonia.chongqing.util.GetMapParams;
import cn.com.brivonia.chongqing.util.LogUtil;
import cn.com.brivonia.chongqing.util.MyRequestParams;
import cn.com.brivonia.chongqing.util.MyXutilsUtil;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySelectActivity extends BaseActivity implements View.OnClickListener {

    private Context context = this;
    private ImageView title_img_back;
    private ImageView image_aliPay;
    private ImageView image_wx;
    private LinearLayout layout_aliPay;
    private LinearLayout layout_wx_pay;
    private TextView text_time_has;
    private TextView text_course_monry;
    private TextView text_course_name;
    private Button btn_pay;
    private OrderBean orderBean;
    private MyXutilsUtil myXutilsUtil;
    /**
     * Starts at 1, so Alipay is used when the user taps pay without choosing a method.
     */
    private int type = 1;
    /**
     * Created and registered in regToWx during initViews; wxPay sends its requests through it.
     */
    public IWXAPI api;

    @Override
    protected void initViews() {
        setStatusBarBg(R.color.exam_blue);
        setContentView(R.layout.activity_pay_select);
        TextView title_bar_name = findViewById(R.id.title_bar_name);
        title_bar_name.setText("订单支付");
        title_img_back = findViewById(R.id.title_img_back);
        text_time_has = findViewById(R.id.text_time_has);
        text_course_monry = findViewById(R.id.text_pay_money);
        text_course_name = findViewById(R.id.text_course_name);
        layout_aliPay = findViewById(R.id.layout_aliPay_select);
        layout_wx_pay = findViewById(R.id.layout_wxPay_select);
        image_aliPay = findViewById(R.id.image_ali_paySelect);
        image_wx = findViewById(R.id.image_wx_select);
        btn_pay = findViewById(R.id.btn_pay_ok);
        myXutilsUtil = MyXutilsUtil.getInstance();
        regToWx();
        Bundle bundle = getIntent().getExtras();
        // Expects the OrderBean that BuyCourseActivity puts under orderBean; without it the next
        // lines throw on the null order.
        orderBean = (OrderBean) bundle.getSerializable("orderBean");
        LogUtil.log("____________>" + orderBean.out_trade_no);
        text_course_monry.setText("￥" + orderBean.total_fee);
        text_course_name.setText(orderBean.subject);
        text_time_has.setText("" + orderBean.expire_time);
    }

    @Override
    protected void setListener() {
        title_img_back.setOnClickListener(this);
        layout_aliPay.setOnClickListener(this);
        layout_wx_pay.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The cast holds because alipay sends what 1 with the payV2 result map as obj.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    putPayResult(type);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isSuccess", true);
                    UIManager.turnToAct(context, PayResultActivity.class, bundle);
                } else {
                    // Any other status takes this branch, including a null one, since
                    // TextUtils.equals returns false for null against 9000.
                    showToast("支付失败");
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isSuccess", false);
                    UIManager.turnToAct(context, PayResultActivity.class, bundle);
                }
            }
        }
    };

    private boolean registerWx(){
        //判断是否安装了微信客户端
        return WXAPIFactory.createWXAPI(this, null).isWXAppInstalled();
    }


    /**
     * Starts payV2 on a new thread and returns at once; the result map reaches mHandler as a
     * message with what 1, which moves the handling back to the main thread.
     */
    public void alipay(final String payInfo) {
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PaySelectActivity.this is needed here, because inside the Runnable, this is the
                // Runnable.
                PayTask alipay = new PayTask(PaySelectActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        //必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Must run before wxPay, which sends its requests through the api created here.
     */
    public void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
    }


    /**
     * A reply containing retcode is treated as an error and its retmsg is shown; otherwise its
     * fields fill a PayReq that is sent through api. A JSONException, from malformed text or a
     * missing key, is only printed, and no request is sent.
     */
    public void wxPay(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("retcode")) {
                String retmsg = jsonObject.getString("retmsg");
                showToast("返回错误:" + retmsg);
            } else {
                PayReq request = new PayReq();
                request.appId = jsonObject.getString("appid");
                request.partnerId = jsonObject.getString("partnerid");
                request.prepayId = jsonObject.getString("prepayid");
                request.nonceStr = jsonObject.getString("noncestr");
                request.timeStamp = jsonObject.getString("timestamp");
                request.packageValue = jsonObject.getString("package");
                request.sign = jsonObject.getString("paySign");
                request.extData = "app data"; // optional
                api.sendReq(request);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Picking a method only updates type and swaps the two selection icons; nothing is sent
        // until btn_pay_ok is tapped.
        switch (v.getId()) {
            case R.id.layout_wxPay_select:
                type = 2;
                image_wx.setBackgroundResource(R.drawable.select_active_iconn);
                image_aliPay.setBackgroundResource(R.drawable.select_def_iconn);
                break;
            case R.id.layout_aliPay_select:
                type = 1;
                image_aliPay.setBackgroundResource(R.drawable.select_active_iconn);
                image_wx.setBackgroundResource(R.drawable.select_def_iconn);
                break;
            case R.id.title_img_back:
                finish();
                break;
            case R.id.btn_pay_ok:
                getPaySign(type);
                break;
        }
    }

    /**
     * Posts out_trade_no, type and the current time to v1/pay/pay, and passes the reply body to
     * alipay when type is 1. The final parameter shadows the field and is captured by the
     * callback, so a later change of method cannot alter how this reply is used.
     */
    private void getPaySign(final int type) {
        Map<String, String> map = GetMapParams.getMap();
        Long time = System.currentTimeMillis();
        LogUtil.log("---------->" + orderBean.out_trade_no);
        map.put("out_trade_no", orderBean.out_trade_no);
        map.put("type", "" + type);
        map.put("time", "" + time);
        MyRequestParams requestParams = new MyRequestParams(map);
        myXutilsUtil.post("v1/pay/pay", requestParams, new NoDialogLogXutilsCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                if (type == 1) {
                    alipay(result);
                }
            }
        });

    }

    /**
     * Called from mHandler only on status 9000; it sends the same three fields as getPaySign to
     * v1/pay/verify and ignores the reply.
     */
    private void putPayResult(int type) {
        Map<String, String> map = GetMapParams.getMap();
        Long time = System.currentTimeMillis();
        map.put("out_trade_no", orderBean.out_trade_no);
        map.put("type", "" + type);
        map.put("time", "" + time);
        MyRequestParams requestParams = new MyRequestParams(map);
        myXutilsUtil.post("v1/pay/verify", requestParams, new NoDialogLogXutilsCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {

            }
        });
    }

}
