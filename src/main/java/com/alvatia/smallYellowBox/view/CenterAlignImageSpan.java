/*
 * Image span that centres its drawable on the text's font metrics rather than resting it on the
 * baseline.
 */
package com.alvatia.smallYellowBox.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenterAlignImageSpan extends ImageSpan {


    public CenterAlignImageSpan(Drawable b) {

        super(b);

    }
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The midpoint of ascent and descent around baseline y, minus half the drawable height.
        // For example, y=100, ascent=-40, descent=10 gives a centre of 85, so a 14 px tall image
        // is drawn from 78.
        int transY = ((y + fm.descent + y + fm.ascent) / 2
                - b.getBounds().bottom / 2);
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
