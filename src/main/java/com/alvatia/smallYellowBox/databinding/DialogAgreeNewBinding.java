package com.alvatia.smallYellowBox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.alvatia.smallYellowBox.R;

/** Hand-written view binding for R.layout.dialog_agree_new. */
public final class DialogAgreeNewBinding {
    private final LinearLayout rootView;
    public final TextView dialogContent;
    public final TextView dialogLeftBtn;
    public final TextView dialogRightBtn;

    private DialogAgreeNewBinding(LinearLayout rootView,
            TextView dialogContent,
            TextView dialogLeftBtn,
            TextView dialogRightBtn) {
        this.rootView = rootView;
        this.dialogContent = dialogContent;
        this.dialogLeftBtn = dialogLeftBtn;
        this.dialogRightBtn = dialogRightBtn;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogAgreeNewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogAgreeNewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_agree_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogAgreeNewBinding bind(View rootView) {
        return new DialogAgreeNewBinding((LinearLayout) rootView,
                (TextView) rootView.findViewById(R.id.dialog_content),
                (TextView) rootView.findViewById(R.id.dialog_left_btn),
                (TextView) rootView.findViewById(R.id.dialog_right_btn));
    }
}
