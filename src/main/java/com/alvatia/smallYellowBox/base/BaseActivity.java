/*
 * Base class for screens that fixes portrait orientation, registers with AppManager and builds the
 * layout through subclass hooks. onCreate calls the hooks in a fixed order: initBinding,
 * initBindingView (passed to setContentView), initView, then wires the shared back button, then
 * initData. As a BaseHttp, it closes its single wait dialog when a request succeeds or fails,
 * toasts failure messages and hands raw results to InitJson. It also offers title, navigation,
 * permission and logout helpers that subclasses call on the shared UserInfoCache.
 */
package com.alvatia.smallYellowBox.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.alvatia.smallYellowBox.R;
import com.alvatia.smallYellowBox.app.App;
import com.alvatia.smallYellowBox.app.UserInfoCache;
import com.alvatia.smallYellowBox.http.InitJson;
import com.alvatia.smallYellowBox.utils.AppManager;
import com.alvatia.smallYellowBox.utils.DialogUtil;
import com.alvatia.smallYellowBox.utils.FitUtil;
import com.alvatia.smallYellowBox.utils.KeyBoardUtil;
import com.alvatia.smallYellowBox.utils.LogUtil;
import com.alvatia.smallYellowBox.utils.PersimmionsUtil;
import com.alvatia.smallYellowBox.utils.StatusBarUtil;
import com.alvatia.smallYellowBox.utils.ToastUtil;

public abstract class BaseActivity<T> extends FragmentActivity implements BaseHttp {

    /**
     * Filled by initBinding before initBindingView runs, so a subclass can return its root view
     * from this binding.
     */
    public         T                    theBinding;
    private        AlertDialog          alertDialog;
    public         UserInfoCache        mUser;
    /**
     * At most one dialog is tracked; showWaitDialog replaces the reference and dismissWaitDialog
     * clears it.
     */
    private        Dialog               waitDialog;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppManager.getAppManager().addActivity(this);
        mUser = UserInfoCache.init(); // 初始化用户信息
        FitUtil.autoFit(this, false); // 屏幕布局适配
        StatusBarUtil.setStatusBarColor(this, R.color.main_color);
        // Must come before setContentView, because initBindingView is called right after and
        // usually needs the binding.
        theBinding = initBinding();
        setContentView(initBindingView());
        initView(savedInstanceState);

        // Looked up only after setContentView, because findViewById finds nothing before content
        // is set; layouts without ll_left get no handler.
        View left = findViewById(R.id.ll_left);
        if (left != null) {
            left.setOnClickListener(v -> setLeftClick());
        }
        // Runs last, so views prepared in initView already exist when data loading starts.
        initData();
    }

    /** 设置左侧 点击事件 **/
    public void setLeftClick() {
        finish();
    }

    /**
     * 设置公共的标题
     *
     * @param textId 标题内容 R.string.***
     */
    public void setTitleText(int textId) {
        TextView textView = findViewById(R.id.tv_title);
        if (textView == null) return;
        textView.setText(textId);
    }

    /**
     * 设置公共的标题
     *
     * @param title 标题内容 字符串
     */
    public void setTitleText(String title) {
        TextView textView = findViewById(R.id.tv_title);
        if (textView == null) return;
        textView.setText(title);
    }

    /**
     * 设置公共的标题
     *
     * @param title 标题内容 字符串
     */
    public void setTitleText(String title, View.OnClickListener click) {
        // The right-side listener is attached only when both the title view exists and title is
        // non-null.
        TextView     textView    = findViewById(R.id.tv_title);
        LinearLayout llRight     = findViewById(R.id.ll_right);
        if (textView != null) {
            if (title != null) {
                textView.setText(title);
                if (llRight != null) {
                    llRight.setOnClickListener(click);
                }
            }
        }
    }

    public void setIvRightImageResource(int resId) {
        ImageView ivRight = findViewById(R.id.iv_right);
        if (ivRight != null) {
            ivRight.setImageResource(resId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dismiss is posted through runOnUiThread, and the keyboard is hidden before the
        // activity is handed to AppManager.
        dismissWaitDialog();
        KeyBoardUtil.KeyBoard(BaseActivity.this, "hide"); //收起键盘
        AppManager.getAppManager().finishActivity(BaseActivity.this);
    }

    public void toast(String msg) {
        ToastUtil.showToast(msg);
    }

    protected void toast(int string) {
        ToastUtil.showToast(getString(string));
    }

    public void jump(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    protected void jump(Class<?> cls, int requestCode) {
        Intent intent = new Intent(this, cls);
        startActivityForResult(intent, requestCode);
    }

    protected void jump(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    protected void jump(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void getPersimmions() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION};
        String permissions10[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
        };
        // A true flag means coarse or background location was denied before, so the extended list
        // collapses to the three base permissions and those two are not asked for again.
        if (mUser.isToastLocation()) {
            permissions10 = permissions;
        }
        String perm[] = permissions;

        // Only API 29 exactly uses the extended list; for example, API 28 or 30 requests just the
        // three base permissions.
        if (Build.VERSION.SDK_INT == 29) {
            perm = permissions10;
        }
        PersimmionsUtil.getInstance().requestPermission(this, new PersimmionsUtil.OnRequestPermissionCallBack() {

            @Override
            public void onPermissionError(String permission) {
                // A denied coarse or background location is recorded and stops here; any other
                // denial calls getPersimmions again, so the full request repeats each time the
                // user refuses.
                if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION) || permission.equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                    //不再提示,此次安装不再弹窗申请
                    mUser.setIsToastLocation(true);
                    return;
                }
                getPersimmions();
            }

            @Override
            public void onPermissionNotAsking(String permission) {
                // Shown when the system will no longer prompt, pointing the user to the app's
                // settings page; App.appName comes from App.initApplication.
                PersimmionsUtil.getInstance().showRemindDialog(BaseActivity.this, "在设置-应用-" + App.appName + "-权限中开启存储,定位和相机权限,以正常使用该应用");

            }

            @Override
            public void onPermissionOk() {
            }
        }, perm);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so PersimmionsUtil can match the result to its pending request and fire the
        // callbacks above.
        PersimmionsUtil.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 绑定布局
     */
    protected abstract View initBindingView();

    /**
     * 绑定dataBinding
     */
    protected abstract T initBinding();

    /**
     * 初始化控件
     */
    protected abstract void initView(Bundle savedInstanceState);

    public void finishOk() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void finish() {
        // Hiding the keyboard here covers every exit path, including finishOk and the left button.
        KeyBoardUtil.KeyBoard(BaseActivity.this, "hide"); //收起键盘
        super.finish();
    }

    public void showWaitDialog() {
        // A new dialog is created only when none is showing, so repeated calls during overlapping
        // requests still show one dialog.
        if (waitDialog == null || !waitDialog.isShowing()) {
            waitDialog = DialogUtil.INSTANCE.showLoadingDialog(this);
        }
    }

    public void showWaitDialog(String content) {
        if (waitDialog == null || !waitDialog.isShowing()) {
            waitDialog = DialogUtil.INSTANCE.showLoadingDialog(this, content);
        }
    }

    @Override
    public void dismissWaitDialog() {
        try {
            // runOnUiThread lets network callbacks call this from a worker thread; on the UI
            // thread it runs at once.
            runOnUiThread(() -> {
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                    // Cleared so the next showWaitDialog builds a fresh dialog rather than
                    // checking a dismissed one.
                    waitDialog = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当网络请求成功时 就 走这里
     */
    @Override
    public void onhttpSuccess(String data, int method) {
        LogUtil.e("返回明文Data" + method, data);
        dismissWaitDialog();
    }

    /**
     * 当网络请求的数据 有误时 关闭弹窗并提示错误信息
     */
    @Override
    public void onhttpFailed(String msg, int method) {
        dismissWaitDialog();
        // An empty message or the exact string "2" closes the dialog without a toast; any other
        // text is shown to the user.
        if (!TextUtils.isEmpty(msg) && !"2".equals(msg)) {
            ToastUtil.showToast(msg);
        }
    }

    /**
     * 当网络请求正常  统一执行操作
     */
    @Override
    public void handleResult(String result, int state, int type) {
        // Passes the raw result, its state and its request type to InitJson together with this
        // activity.
        InitJson.initJson(this, result, state, type);
    }

    /**
     * 判断是不是登录状态
     **/
    public boolean isLogin() {
        return mUser.isLogin(BaseActivity.this);
    }

    public void logoutAll(){
        logout();
    }

    //logout
    public void logout() {
        // setLogin writes the flag first; clearUser then clears the token, uid and user entries
        // and writes isLogin false again.
        mUser.setLogin(false);
        mUser.clearUser();
    }
}
