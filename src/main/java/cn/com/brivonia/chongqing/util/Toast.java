/*
 * Forwards both makeText forms to the platform Toast; sharing its simple name forces the fully
 * qualified android.widget.Toast here.
 */
package cn.com.brivonia.chongqing.util;

import android.content.Context;

/**
 * 对系统Toast的简单包装
 */
public class Toast {

    /**
     * Returns the toast without showing it; the caller still has to call show().
     */
    public static android.widget.Toast makeText(Context context, CharSequence text, int duration) {
        return android.widget.Toast.makeText(context, text, duration);
    }

    public static android.widget.Toast makeText(Context context, int resId, int duration) {
        return android.widget.Toast.makeText(context, resId, duration);
    }
}
