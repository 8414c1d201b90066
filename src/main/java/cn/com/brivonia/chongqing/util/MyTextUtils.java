/*
 * Formats counts for display. isEmpty treats null, "", the literal "null" and "[]" as empty, and
 * both formatters return "0" for such input.
 */
package cn.com.brivonia.chongqing.util;

import android.text.TextUtils;

import java.math.BigDecimal;

public class MyTextUtils {
    public static boolean isEmpty(CharSequence str) {
        if (TextUtils.isEmpty(str) || "null".equals(str) || "[]".equals(str)) {
            return true;
        }
        return false;
    }

    //视频观看次数格式化
    public static String formatVideoClickTimes(String playCount) {
        String string = "";
        if (!isEmpty(playCount)) {
            if (playCount.length() > 4) {
                // Five or more characters are scaled to units of ten thousand and rounded half-up
                // to one decimal: "123456" becomes 12.3456, then "12.3万", and "10000" gives
                // "1.0万". A non-numeric string throws NumberFormatException.
                double dou = Double.parseDouble(playCount)/10000;
                BigDecimal b =BigDecimal.valueOf(dou);
                double f1 = b.setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
                string = f1 + "万";
            } else {
                string = playCount;
            }
        } else {
            string = "0";
        }
        return string;
    }

    //视频评论次数格式化
    public static String formatVideoCommentTimes(String commentCount) {
        String string = "";
        if (!isEmpty(commentCount)) {
            // Three or more characters show as "99+", so "100" becomes "99+" while "99" passes
            // through.
            if (commentCount.length() > 2) {
                string = "99+";
            } else {
                string = commentCount;
            }
        } else {
            string = "0";
        }
        return string;
    }
}
