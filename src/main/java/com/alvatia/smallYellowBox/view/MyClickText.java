/*
 * Clickable text span drawn in the color_15A0FE resource colour that opens WebViewActivity,
 * passing title and url extras. Type 0 opens the user agreement page, and any other type opens the
 * privacy policy page.
 */
package com.alvatia.smallYellowBox.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alvatia.smallYellowBox.R;
import com.alvatia.smallYellowBox.activity.WebViewActivity;

public class MyClickText extends ClickableSpan {

    private Context context;
    private int type;
    /**
     * Defaults to false, so the two-argument constructor produces text with no underline.
     */
    private boolean isUnderlineText = false;

    public MyClickText(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public MyClickText(Context context, int type, boolean isUnderlineText) {
        this.context = context;
        this.type = type;
        this.isUnderlineText = isUnderlineText;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass first sets the link colour and underline; the two calls below then
        // override both.
        super.updateDrawState(ds);
        ds.setColor(context.getResources().getColor(R.color.color_15A0FE));
        ds.setUnderlineText(isUnderlineText);
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // Only 0 is tested here, so any other value, including unexpected ones, falls through to
        // the privacy policy.
        if (type == 0) {
            intent.putExtra("title", "用户协议");
            intent.putExtra("url", "https://docs.example/tutorial/agreement/app/serviceAgreement.html");
        } else {
            intent.putExtra("title", "隐私政策");
            intent.putExtra("url", "https://docs.example/tutorial/agreement/app/privacypolicy.html");
        }
        context.startActivity(intent);
    }
}
