/*
 * Rescales the activity's shared DisplayMetrics so dp and sp sizes follow screen width: density
 * becomes the width in pixels divided by 375, halved when isVertical is true.
 */
package com.alvatia.smallYellowBox.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class FitUtil {
    private static float nativeWidth;

    private static final int dpi = 375;  //参考的手机dpi
    private static final float width = 750;  //参考的手机分辨率宽度


    public static void autoFit(Activity activity, boolean isVertical) {
        // The width is read once and cached for the process, so later calls reuse it even after
        // rotation.
        if (nativeWidth == 0) {
            nativeWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        }

        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();

        //以屏幕宽度为基准进行适配
        displayMetrics.density = isVertical ? (nativeWidth / dpi) / 2 : nativeWidth / dpi;
        displayMetrics.scaledDensity = isVertical ? (nativeWidth / dpi) / 2 : nativeWidth / dpi;
        // Example: 1080 px portrait gives 1080/375 = 2.88, halved to 1.44, so densityDpi is
        // (int)(1.44*160) = 230.
        displayMetrics.densityDpi = (int) (displayMetrics.density * 160);  //按density重新计算densityDpi
    }
}
