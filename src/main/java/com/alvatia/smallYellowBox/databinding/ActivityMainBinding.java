package com.alvatia.smallYellowBox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.alvatia.smallYellowBox.R;
import com.web.library.groups.webviewsdk.core.WMWebView;

/** Hand-written view binding for R.layout.activity_main. */
public final class ActivityMainBinding {
    private final LinearLayout rootView;
    public final WMWebView webView;

    private ActivityMainBinding(LinearLayout rootView, WMWebView webView) {
        this.rootView = rootView;
        this.webView = webView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainBinding bind(View rootView) {
        return new ActivityMainBinding((LinearLayout) rootView, (WMWebView) rootView.findViewById(R.id.webView));
    }
}
