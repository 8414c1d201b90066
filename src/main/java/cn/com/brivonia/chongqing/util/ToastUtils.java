/*
 * Shows short toasts from a resource id or a string, using the application instance as context, so
 * callers need no Activity.
 */
package cn.com.brivonia.chongqing.util;

import android.widget.Toast;

import cn.com.brivonia.chongqing.manager.MyApplication;

public class ToastUtils {
    public static void showToast(int strId) {
        Toast.makeText(MyApplication.getInstance(), strId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String str) {
        Toast.makeText(MyApplication.getInstance(), str, Toast.LENGTH_SHORT).show();
    }
}
