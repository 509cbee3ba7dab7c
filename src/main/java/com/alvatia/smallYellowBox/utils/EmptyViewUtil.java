/*
 * Builds placeholder views for screens with nothing to show: one made in code as a centered 16sp
 * TextView, one inflated from layout_empty, each showing the given text or a fixed default when it
 * is null or empty.
 */
package com.alvatia.smallYellowBox.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatia.smallYellowBox.R;

public class EmptyViewUtil {
    public static View getEmptyView(Context context, String content) {
        TextView txt = new TextView(context);
        txt.setText(TextUtils.isEmpty(content) ? "暂无数据" : content);
        txt.setTextColor(context.getResources().getColor(R.color.color_666666));
        txt.setTextSize(16);
        // LinearLayout params fill the parent both ways, so the centered text sits in the middle
        // of the whole free area.
        txt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        txt.setGravity(Gravity.CENTER);
        return txt;
    }

    public static View getEmptyView2(Context context, String content) {
        // With a null root, the layout's top-level layout params are dropped, so the parent it is
        // added to decides its size.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_empty, null);
        TextView tv = view.findViewById(R.id.tv);
        tv.setText(TextUtils.isEmpty(content) ? "暂无数据" : content);

        return view;
    }
}
