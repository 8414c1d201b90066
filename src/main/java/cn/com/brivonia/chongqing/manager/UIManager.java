/*
 * Starts an activity of the given class from any Context. The two-argument overload passes a null
 * Bundle, which adds no extras. The new-task flag is added only when the Context is not an
 * Activity, such as the Application or a Service.
 */
package cn.com.brivonia.chongqing.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转
 */
public class UIManager {

    public static void turnToAct(Context context, Class<?> cls) {
        turnToAct(context, cls, null);
    }

    /**
     * 跳转到cls，bundle作为extras带过去
     */
    public static void turnToAct(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // 不是Activity的Context需要新任务栈
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
