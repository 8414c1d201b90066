/*
 * Static getters and setters over the app's default SharedPreferences, one pair per value type.
 * Each setter saves through apply(), so a following getter sees the value at once while the disk
 * write happens in the background.
 */
package cn.com.brivonia.chongqing.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences读写，全部存在同一个默认文件里
 */
public class PreferenceUtils {

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        // Reading a key stored under another type throws ClassCastException, so each key must keep
        // a single type across all these methods.
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getPrefInt(Context context, String key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }

    public static void setPrefInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static String getPrefString(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    /**
     * value为null时删除这个key
     */
    public static void setPrefString(Context context, String key, String value) {
        if (value == null) {
            // Removing rather than storing null makes a later getPrefString return its default
            // value.
            getPrefs(context).edit().remove(key).apply();
        } else {
            getPrefs(context).edit().putString(key, value).apply();
        }
    }

    public static long getPrefLong(Context context, String key, long defaultValue) {
        return getPrefs(context).getLong(key, defaultValue);
    }

    /**
     * 写入long值，getPrefLong读取
     */
    public static void setSettingLong(Context context, String key, long value) {
        // Named unlike the other setters but writes to the same default file that getPrefLong
        // reads.
        getPrefs(context).edit().putLong(key, value).apply();
    }
}
