package com.alvatia.smallYellowBox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.alvatia.smallYellowBox.R;

/** Hand-written view binding for R.layout.activity_login. */
public final class ActivityLoginBinding {
    private final LinearLayout rootView;
    public final ImageView ivBack;
    public final EditText etPhone;
    public final EditText etCode;
    public final TextView tvCode;
    public final TextView tvLogin;
    public final CheckBox cb;
    public final TextView tvTip;
    public final TextView tvTipAc;
    public final TextView tvTipP;

    private ActivityLoginBinding(LinearLayout rootView,
            ImageView ivBack,
            EditText etPhone,
            EditText etCode,
            TextView tvCode,
            TextView tvLogin,
            CheckBox cb,
            TextView tvTip,
            TextView tvTipAc,
            TextView tvTipP) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.etPhone = etPhone;
        this.etCode = etCode;
        this.tvCode = tvCode;
        this.tvLogin = tvLogin;
        this.cb = cb;
        this.tvTip = tvTip;
        this.tvTipAc = tvTipAc;
        this.tvTipP = tvTipP;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityLoginBinding bind(View rootView) {
        return new ActivityLoginBinding((LinearLayout) rootView,
                (ImageView) rootView.findViewById(R.id.ivBack),
                (EditText) rootView.findViewById(R.id.etPhone),
                (EditText) rootView.findViewById(R.id.etCode),
                (TextView) rootView.findViewById(R.id.tvCode),
                (TextView) rootView.findViewById(R.id.tvLogin),
                (CheckBox) rootView.findViewById(R.id.cb),
                (TextView) rootView.findViewById(R.id.tvTip),
                (TextView) rootView.findViewById(R.id.tvTipAc),
                (TextView) rootView.findViewById(R.id.tvTipP));
    }
}
