/*
 * Runs runtime permission requests through one shared instance that remembers a single pending
 * callback. requestPermission asks only for permissions not yet granted and stores the callback.
 * The Activity must forward its result here, which clears the callback and reports either success
 * or the first refused permission. A second request before the answer arrives replaces the pending
 * callback. The class also checks install and notification permission and can open the app's
 * settings page.
 */
package com.alvatia.smallYellowBox.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.alvatia.smallYellowBox.app.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请
 */
public final class PersimmionsUtil {
    /**
     * Results with any other request code are ignored, so other permission requests in the same
     * Activity pass through.
     */
    private static final int REQUEST_CODE = 1001;
    private static final PersimmionsUtil instance = new PersimmionsUtil();
    /**
     * Pending callback; null when no request is waiting for its result.
     */
    private OnRequestPermissionCallBack callBack;

    private PersimmionsUtil() {
    }

    public static PersimmionsUtil getInstance() {
        return instance;
    }

    public interface OnRequestPermissionCallBack {
        void onPermissionOk();

        /** 被拒绝，还可以再次申请 */
        void onPermissionError(String permission);

        /** 被拒绝且“不再询问” */
        void onPermissionNotAsking(String permission);
    }

    /** 只需要重写关心的回调 */
    public abstract static class OnOkPermissionCallBack implements OnRequestPermissionCallBack {
        @Override
        public void onPermissionOk() {
        }

        @Override
        public void onPermissionError(String permission) {
        }

        @Override
        public void onPermissionNotAsking(String permission) {
        }
    }

    /** 申请未授予的权限，全部已授予时直接 onPermissionOk */
    public void requestPermission(Activity activity, OnRequestPermissionCallBack callBack, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // When nothing needs asking, including an empty permissions list, the callback fires at
        // once and is not stored.
        if (denied.isEmpty()) {
            callBack.onPermissionOk();
            return;
        }
        this.callBack = callBack;
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE);
    }

    /** 由 Activity.onRequestPermissionsResult 转发 */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callBack == null) return;
        // 先清掉，回调里可能再次申请
        OnRequestPermissionCallBack cb = callBack;
        callBack = null;
        // Stops at the first refused permission: for results [granted, denied, denied], only
        // permissions[1] is reported. A true rationale leads to onPermissionError, a false one to
        // onPermissionNotAsking. With empty grantResults the loop is skipped and onPermissionOk
        // fires.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    cb.onPermissionError(permissions[i]);
                } else {
                    cb.onPermissionNotAsking(permissions[i]);
                }
                return;
            }
        }
        cb.onPermissionOk();
    }

    /** 安装应用权限（8.0 以下无需申请） */
    public void requestInstallAppPermission(Activity activity, OnOkPermissionCallBack callBack) {
        // No system dialog is shown here. A missing grant is reported through
        // onPermissionNotAsking with REQUEST_INSTALL_PACKAGES, leaving the trip to settings to the
        // caller.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || activity.getPackageManager().canRequestPackageInstalls()) {
            callBack.onPermissionOk();
        } else {
            callBack.onPermissionNotAsking(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        }
    }

    /** 提示去设置页开启权限 */
    public void showRemindDialog(Activity activity, String msg) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton("去设置", (dialog, which) -> {
                    // The package: URI selects this app's details page in system settings. The
                    // cancel button has no listener and only closes the dialog.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** 通知是否开启 */
    public boolean notificationsIsEnabled() {
        // Uses the Application context, so it works without an Activity.
        return NotificationManagerCompat.from(App.getInstance()).areNotificationsEnabled();
    }
}
