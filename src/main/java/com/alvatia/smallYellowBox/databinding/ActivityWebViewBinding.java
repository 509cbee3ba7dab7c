package com.alvatia.smallYellowBox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import com.alvatia.smallYellowBox.R;

/** Hand-written view binding for R.layout.activity_web_view. */
public final class ActivityWebViewBinding {
    private final LinearLayout rootView;
    public final WebView webView;

    private ActivityWebViewBinding(LinearLayout rootView, WebView webView) {
        this.rootView = rootView;
        this.webView = webView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityWebViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityWebViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_web_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityWebViewBinding bind(View rootView) {
        return new ActivityWebViewBinding((LinearLayout) rootView, (WebView) rootView.findViewById(R.id.webView));
    }
}
