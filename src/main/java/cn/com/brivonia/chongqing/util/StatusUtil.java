/*
 * Defines the failure code 1001 and a checkCode hook whose body is empty.
 */
package cn.com.brivonia.chongqing.util;

import android.content.Context;

public class StatusUtil {

    public static final int Faile = 1001;

    public static void checkCode(Context context, int code) {
    }

}
