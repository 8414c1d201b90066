/*
 * Creates a payment order on the server as soon as the screen loads, shows its course name,
 * expiry, description and price, and passes the order to PaySelectActivity when buy is tapped. The
 * parsed order in orderBean is the state shared between the network callback and the click
 * handler. The views bound in initViews must exist before the createOrder callback writes to them.
 */
package cn.com.brivonia.chongqing.pay;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.base.BaseActivity;
import cn.com.brivonia.chongqing.callback.NoDialogLogXutilsCallBack;
import cn.com.brivonia.chongqing.manager.UIManager;
import cn.com.brivonia.chongqing.user.bean.UserBean;
import cn.com.brivonia.chongqing.util.GetMapParams;
import cn.com.brivonia.chongqing.util.MyRequestParams;
import cn.com.brivonia.chongqing.util.MyXutilsUtil;

import com.google.gson.Gson;

import java.util.Map;

public class BuyCourseActivity extends BaseActivity implements View.OnClickListener {

    private Context context = this;
    private Button btn_buy;
    private TextView text_course_name;
    private TextView text_money;
    private TextView text_course_time;
    private TextView text_course_int;
    private View title_image_back;
    private MyXutilsUtil myXutilsUtil;
    /**
     * Set only by the createOrder success callback, so it is null until that reply has been
     * parsed.
     */
    private OrderBean orderBean;


    @Override
    protected void initViews() {
        setStatusBarBg(R.color.exam_blue);
        setContentView(R.layout.activity_buy_course);
        myXutilsUtil = MyXutilsUtil.getInstance();
        btn_buy = findViewById(R.id.btn_buy);
        text_course_name = findViewById(R.id.text_course_name);
        text_money = findViewById(R.id.text_course_money);
        text_course_time = findViewById(R.id.text_course_time);
        text_course_int = findViewById(R.id.text_course_int);
        title_image_back = findViewById(R.id.title_img_back);
        TextView title_bar_name = findViewById(R.id.title_bar_name);
        title_bar_name.setText("订单支付");
    }

    @Override
    protected void setListener() {
        btn_buy.setOnClickListener(this);
        title_image_back.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        createOrder();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy:
                Bundle bundle = new Bundle();
                // OrderBean implements Serializable, so the whole order travels in the bundle
                // under the key orderBean, which PaySelectActivity reads back.
                bundle.putSerializable("orderBean", orderBean);
                UIManager.turnToAct(this, PaySelectActivity.class, bundle);
                break;
            case R.id.title_img_back:
                finish();
                break;
        }
    }

    /**
     * Posts user_id, licence_id and the current time in milliseconds to v1/pay/createorder, then
     * parses the reply body as JSON into an OrderBean and fills the four text views.
     */
    private void createOrder() {
        UserBean userBean = UserBean.getUserBean(context);
        Map<String, String> map = GetMapParams.getMap();
        Long time = System.currentTimeMillis();
        map.put("user_id", userBean.user_id);
        map.put("licence_id", "" + userBean.licence_id);
        map.put("time", "" + time);
        MyRequestParams requestParams = new MyRequestParams(map);
        myXutilsUtil.post("v1/pay/createorder", requestParams, new NoDialogLogXutilsCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                // Gson matches JSON keys to OrderBean fields by exact name, such as total_fee and
                // expire_time.
                orderBean = new Gson().fromJson(result, OrderBean.class);
                text_course_name.setText(orderBean.subject);
                text_course_time.setText("" + orderBean.expire_time);
                text_course_int.setText(orderBean.description);
                // total_fee is a double, so a fee of 30 shows as 30.0元.
                text_money.setText(orderBean.total_fee + "元");
            }
        });
    }


}
