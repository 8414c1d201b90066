/*
 * Static helpers for the player screen: a time formatter and an int parser that never throws.
 */
package demo.util;

import java.util.Locale;

/**
 * 播放界面用的转换
 */
public class ParamsUtil {

    /**
     * 毫秒转"分:秒"，如65000为"01:05"
     */
    public static String millsecondsToStr(int millseconds) {
        int seconds = millseconds / 1000;
        // Minutes are not capped at 99; for example, 6000000 ms gives 6000 s, which formats as
        // "100:00".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 字符串转int，不是数字时为0
     */
    public static int getInt(String str) {
        // A null string also returns 0, because the NullPointerException from trim is caught too.
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
