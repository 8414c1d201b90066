/*
 * Receives connectivity broadcasts, reads the current network state through NetUtil and passes it
 * to the listener held in BaseActivity.eve. When no listener is set, the change is dropped.
 */
package cn.com.brivonia.chongqing.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.com.brivonia.chongqing.base.BaseActivity;
import cn.com.brivonia.chongqing.util.NetUtil;

/**
 * 网络变化广播，把新的网络类型告诉当前的Activity
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    /**
     * 网络变化回调
     */
    public interface NetEvevt {
        /**
         * netMobile receives the value from NetUtil.getNetWorkState unchanged.
         */
        void onNetChange(int netMobile);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action reaching this receiver is ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            int netWorkState = NetUtil.getNetWorkState(context);
            if (BaseActivity.eve != null) {
                BaseActivity.eve.onNetChange(netWorkState);
            }
        }
    }
}
