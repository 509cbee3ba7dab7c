/*
 * Converts dp to pixels and reports the screen height in pixels, both from the Context's display
 * metrics.
 */
package com.alvatia.smallYellowBox.utils;

import android.content.Context;

public final class DisplayUtil {

    /** dp 转 px */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds: 15 dp at density 1.5 gives 22.5 + 0.5 = 23 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /** 屏幕高度 px */
    public static int getDensityHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
