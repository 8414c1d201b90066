/*
 * Converts dp to pixels using the screen density.
 */
package cn.com.brivonia.chongqing.util;

import android.content.Context;

/**
 * 尺寸转换
 */
public class DensityUtils {

    /**
     * dp转px，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds non-negative values, e.g. 3dp at density 1.5 gives 4.5
        // + 0.5, so 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
