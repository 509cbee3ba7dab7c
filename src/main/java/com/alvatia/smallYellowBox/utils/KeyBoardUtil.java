/*
 * Shows or hides the soft keyboard for an Activity, chosen by the strings "hide" and "show"; any
 * other value does nothing.
 */
package com.alvatia.smallYellowBox.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyBoardUtil {

    /** type: "hide" 收起键盘, "show" 弹出键盘 */
    public static void KeyBoard(Activity activity, String type) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view stands in, so hiding still has a window token to
        // pass.
        if (view == null) view = activity.getWindow().getDecorView();
        if ("hide".equals(type)) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else if ("show".equals(type)) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
