/*
 * Fragment counterpart of BaseActivity: onCreateView builds the binding and root view through
 * subclass hooks and picks up the shared UserInfoCache, and onViewCreated then runs initWidget
 * followed by initData. It handles its one wait dialog and the BaseHttp callbacks in the same way
 * as the activity, using requireActivity for context, so dialogs, jumps and isLogin need the
 * fragment to be attached. The binding and root references are dropped in onDestroyView.
 */
package com.alvatia.smallYellowBox.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alvatia.smallYellowBox.app.UserInfoCache;
import com.alvatia.smallYellowBox.http.InitJson;
import com.alvatia.smallYellowBox.utils.DialogUtil;
import com.alvatia.smallYellowBox.utils.LogUtil;
import com.alvatia.smallYellowBox.utils.ToastUtil;

/**
 * desc: 基类Fragment
 */
public abstract class BaseFragment<T> extends Fragment implements BaseHttp {

    private        Dialog    waitDialog;
    public         T         theBinding;
    private        View      mRootView;
    protected      UserInfoCache mUser;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initBinding runs before initBindingView so the root view can come from the binding.
        theBinding = initBinding(inflater, container, savedInstanceState);
        mRootView = initBindingView();
        // mUser is null until this runs, so isLogin may be called only after onCreateView.
        mUser = UserInfoCache.init(); // 初始化用户信息
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mRootView is the view returned from onCreateView, the same object the framework passes
        // in as view.
        initWidget(mRootView);
        initData();
    }

    public abstract T initBinding(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 初始化控件
     *
     * @param rootView 父View
     */
    public abstract void initWidget(View rootView);

    /**
     * 初始化数据
     */
    public abstract void initData();

    public abstract View initBindingView();

    protected void toast(String msg) {
        ToastUtil.showToast(msg);
    }

    protected void toast(int string) {
        ToastUtil.showToast(getString(string));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the binding and root do not keep the old view alive while the fragment stays
        // in the back stack.
        theBinding = null;
        mRootView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the fragment is no longer attached, requireActivity inside dismissWaitDialog throws,
        // and the catch there absorbs it.
        dismissWaitDialog();
    }

    public void jump(Class<?> cls) {
        Intent go = new Intent(requireActivity(), cls);
        startActivity(go);
    }

    public void jump(Class<?> cls, int req) {
        Intent go = new Intent(requireActivity(), cls);
        startActivityForResult(go, req);
    }

    public void jump(Class<?> cls, Bundle b) {
        Intent go = new Intent(requireActivity(), cls);
        go.putExtras(b);
        startActivity(go);
    }

    public void showWaitDialog() {
        if (waitDialog == null || !waitDialog.isShowing()) {
            // requireActivity throws IllegalStateException when the fragment is detached, so this
            // must be called while attached.
            waitDialog = DialogUtil.INSTANCE.showLoadingDialog(requireActivity());
        }
    }

    public void showWaitDialog(String content) {
        if (waitDialog == null || !waitDialog.isShowing()) {
            waitDialog = DialogUtil.INSTANCE.showLoadingDialog(requireActivity(), content);
        }
    }

    @Override
    public void dismissWaitDialog() {
        try {
            // Posting to the UI thread lets callbacks arriving on a network thread close the
            // dialog.
            requireActivity().runOnUiThread(() -> {
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                    waitDialog = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onhttpSuccess(String data, int method) {
        LogUtil.e("返回明文Data" + method, data);
        dismissWaitDialog();
    }

    @Override
    public void onhttpFailed(String msg, int method) {
        dismissWaitDialog();
        // Same filter as the activity: an empty message or "2" produces no toast.
        if (!TextUtils.isEmpty(msg) && !"2".equals(msg)) {
            ToastUtil.showToast(msg);
        }
    }

    @Override
    public void handleResult(String result, int state, int type) {
        InitJson.initJson(this, result, state, type);
    }

    /**
     * 判断是不是登录状态
     **/
    public boolean isLogin() {
        // Delegates to the shared cache; requireActivity means this also throws while the fragment
        // is detached.
        return mUser.isLogin(requireActivity());
    }

}
