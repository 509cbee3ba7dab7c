package com.alvatia.smallYellowBox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.alvatia.smallYellowBox.R;

/** Hand-written view binding for R.layout.activity_launch. */
public final class ActivityLaunchBinding {
    private final FrameLayout rootView;

    private ActivityLaunchBinding(FrameLayout rootView) {
        this.rootView = rootView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityLaunchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityLaunchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_launch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityLaunchBinding bind(View rootView) {
        return new ActivityLaunchBinding((FrameLayout) rootView);
    }
}
