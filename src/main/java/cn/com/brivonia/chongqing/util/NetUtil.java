/*
 * Reports whether the active network is Wi-Fi, mobile or absent.
 */
package cn.com.brivonia.chongqing.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtil {

    /**
     * 当前网络类型：-1没有网络，0移动网络，1 wifi
     */
    public static int getNetWorkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is not connected, such as one still connecting, counts as no
        // network.
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return 0;
            }
        }
        // Also reached for connected types other than Wi-Fi and mobile, such as Ethernet, which
        // therefore report -1.
        return -1;
    }
}
