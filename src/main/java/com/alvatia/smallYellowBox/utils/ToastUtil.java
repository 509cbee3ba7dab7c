/*
 * Shows short or long toasts through one shared Toast, created lazily from the application context
 * and reused afterwards, with only its text replaced on each call. While no toast exists yet and
 * the notification-check flag is false, it first asks whether notifications are enabled. If they
 * are not, it shows a reminder dialog over the current activity instead of the message and sets
 * the flag, so that check is not repeated.
 */
package com.alvatia.smallYellowBox.utils;

import android.widget.TextView;
import android.widget.Toast;

import com.alvatia.smallYellowBox.app.App;

public final class ToastUtil {
    /**
     * Shared by both show methods, so the duration fixed when it was first created, short or long,
     * stays with every later message whichever method is called.
     */
    private static Toast toast;
    private static boolean checkedNotificationsIsEnabled = true;

    public static void showToast(int resId) {
        showToast(App.getInstance().getResources().getString(resId));
    }

    public static void showToast(String text) {
        if (toast == null) {
            if (!checkedNotificationsIsEnabled) {
                if (!PersimmionsUtil.getInstance().notificationsIsEnabled()) {
                    PersimmionsUtil.getInstance().showRemindDialog(AppManager.getAppManager().currentActivity(), "在设置-应用-" + App.appName + "-通知中允许通知,以正常查看底部提示和通知栏通知");
                    checkedNotificationsIsEnabled = true;
                    return;
                } else {
                    toast = Toast.makeText(App.getInstance().getApplicationContext(), text, Toast.LENGTH_SHORT);
                }
            } else {
                toast = Toast.makeText(App.getInstance().getApplicationContext(), text, Toast.LENGTH_SHORT);
            }
        }
        // Setting the text again is needed when an existing toast is reused, since makeText only
        // applied the text of the first message.
        toast.setText(text);
        toast.show();
    }

    public static void showLongToast(String text) {
        if (toast == null) {
            if (!checkedNotificationsIsEnabled) {
                if (!PersimmionsUtil.getInstance().notificationsIsEnabled()) {
                    PersimmionsUtil.getInstance().showRemindDialog(AppManager.getAppManager().currentActivity(), "在设置-应用-" + App.appName + "-通知中允许通知,以正常查看底部提示和通知栏通知");
                    checkedNotificationsIsEnabled = true;
                    return;
                } else {
                    toast = Toast.makeText(App.getInstance().getApplicationContext(), text, Toast.LENGTH_LONG);
                }
            } else {
                toast = Toast.makeText(App.getInstance().getApplicationContext(), text, Toast.LENGTH_LONG);
            }
        }
        toast.setText(text);
        toast.show();
    }
    /**
     * Shows msg as a short toast and always returns null.
     */
    public static TextView showToast2(String msg) {
        ToastUtil.showToast(msg);
        return null;
    }

}
