/*
 * Keeps one process-wide list of open activities so they can all be closed at once. Activities are
 * added by whoever owns their lifecycle and removed through finishActivity; finishAllActivity
 * empties the list before finishing anything, so calls back into finishActivity find nothing left
 * to remove.
 */
package cn.com.brivonia.chongqing.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity管理类：记录打开的Activity，用于一次关闭全部
 */
public class AppManager {
    private static AppManager instance;
    private List<Activity> activityList = new ArrayList<Activity>();

    private AppManager() {
    }

    /**
     * 单一实例
     */
    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity
     */
    public void addActivity(Activity activity) {
        // Duplicates are not checked: adding the same activity twice leaves two entries, and
        // remove in finishActivity drops only the first.
        activityList.add(activity);
    }

    /**
     * 移除并结束指定的Activity（已在结束或已销毁的只移除）
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityList.remove(activity);
            // Activities already finishing or destroyed are only dropped from the list, with no
            // second finish call.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束当前记录的所有Activity
     */
    public void finishAllActivity() {
        // 先复制再清空：finish后的onDestroy还会回调finishActivity
        List<Activity> list = new ArrayList<Activity>(activityList);
        activityList.clear();
        for (Activity activity : list) {
            // Each activity from the copy is finished once; ones already finishing are skipped.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
