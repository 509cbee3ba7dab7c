/*
 * View helpers for three jobs. Three methods size a status-bar placeholder to the status bar
 * height, one per parent layout type. One builds a title string prefixed with the launcher icon.
 * One resizes TabLayout tabs to their text width through reflection. The tab work is posted to the
 * view's queue so it runs later on the UI thread, and labels not yet laid out are measured on the
 * spot.
 */
package com.alvatia.smallYellowBox.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.alvatia.smallYellowBox.R;
import com.alvatia.smallYellowBox.view.CenterAlignImageSpan;

import java.lang.reflect.Field;

public class ViewUtils {
    public static void setLinearViewBarHeight(Activity activity, View mStatusBar) {
        // Copies the existing params and replaces only the height; the caller picks the variant
        // whose params class matches the view's parent layout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mStatusBar.getLayoutParams());
        params.height = StatusBarUtil.getStatusBarHeight(activity);
        mStatusBar.setLayoutParams(params);
    }

    /**
     * Prepends two spaces and draws the launcher icon, 30 by 14 dp, over the first space with
     * CenterAlignImageSpan, so it sits centred on the text line. The second space separates the
     * icon from the title.
     */
    public static SpannableString setTitleView(Activity activity, String title,boolean isUseDrawable){
        String str = "  "+title;
        SpannableString spannableString = new SpannableString(str);
        Drawable drawable = activity.getResources().getDrawable(R.mipmap.ic_launcher);
        drawable.setBounds(0, 0, DisplayUtil.dip2px(activity, 30),DisplayUtil.dip2px(activity, 14));//这里设置图片的大小
        ImageSpan imageSpan = new CenterAlignImageSpan(drawable);
        spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static void setRelativeViewBarHeight(Activity activity, View mStatusBar) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mStatusBar.getLayoutParams());
        params.height = StatusBarUtil.getStatusBarHeight(activity);
        mStatusBar.setLayoutParams(params);
    }
    public static void setFrameViewBarHeight(Activity activity, View mStatusBar) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mStatusBar.getLayoutParams());
        params.height = StatusBarUtil.getStatusBarHeight(activity);
        mStatusBar.setLayoutParams(params);
    }

    public static void reflex(final TabLayout tabLayout, final Context context) {
        //按文字宽度调整每个tab的宽度和左边距
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的slidingTabIndicator属性 实际tab都是放到tabView中
                    Field slidingTabIndicatorField = tabLayout.getClass().getDeclaredField("slidingTabIndicator");
                    slidingTabIndicatorField.setAccessible(true);
                    LinearLayout slidingTabIndicatorLayout = (LinearLayout) slidingTabIndicatorField.get(tabLayout);
                    for (int i = 0; i < slidingTabIndicatorLayout.getChildCount(); i++) {
                        View childAt = slidingTabIndicatorLayout.getChildAt(i);
                        //拿到textVIew的字段名称 然后获取其值得到当前tab文字所占的宽度
                        Field declaredField = childAt.getClass()
                                .getDeclaredField("textView");
                        declaredField.setAccessible(true);
                        TextView textView = (TextView) declaredField.get(childAt);
                        //将childAt的padding设置为0
                        childAt.setPadding(0, 0, 0, 0);
                        int width = textView.getWidth();
                        // A zero width means the label has not been laid out yet; measure(0, 0)
                        // passes UNSPECIFIED specs, so getMeasuredWidth reports the text's natural
                        // width.
                        if (width == 0) {
                            textView.measure(0, 0);
                            width = textView.getMeasuredWidth();
                        }
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) childAt.getLayoutParams();
                        // With the padding removed above, the tab is exactly as wide as its text,
                        // and spacing comes only from margins: 16 dp before the first tab and 40
                        // dp before each later one. For example, with labels 60 and 80 px wide,
                        // the second label begins 16 dp + 60 px + 40 dp from the strip's start.
                        params.width = width;
                        if (i == 0) {
                            params.leftMargin = DisplayUtil.dip2px(context, 16);
                        } else {
                            params.leftMargin = DisplayUtil.dip2px(context, 40);
                        }
                        params.topMargin = 0;
                        params.rightMargin = 0;
                        childAt.setLayoutParams(params);
                        childAt.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
