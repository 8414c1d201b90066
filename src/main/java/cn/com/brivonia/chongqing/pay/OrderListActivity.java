/*
 * Screen that only inflates activity_order_list; its listener and data hooks are empty, so it
 * loads nothing and handles no clicks.
 */
package cn.com.brivonia.chongqing.pay;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.base.BaseActivity;

public class OrderListActivity extends BaseActivity {
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_order_list);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadData() {

    }


}
