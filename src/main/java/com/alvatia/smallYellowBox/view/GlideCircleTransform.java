/*
 * A Glide transformation that crops a bitmap to its centered square and paints that square as a
 * circle on a pooled bitmap. All instances are equal and write the same ID into cache keys, so
 * Glide can reuse a cached circle made by any instance.
 */
package com.alvatia.smallYellowBox.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide 圆形图片：取中间的正方形裁成圆
 */
public class GlideCircleTransform extends BitmapTransformation {
    private static final String ID       = "com.alvatia.smallYellowBox.view.GlideCircleTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The requested outWidth and outHeight are not used; the output side is the shorter source
        // side. Example: 300×200 gives size 200, x 50, y 0.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // 平移到中间的正方形
        Matrix matrix = new Matrix();
        // In that example, shifting the shader by (−x, −y) maps source pixel (50, 0) to result
        // pixel (0, 0).
        matrix.setTranslate(-x, -y);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint();
        paint.setShader(shader);
        paint.setAntiAlias(true);
        float r = size / 2f;
        // Pixels outside the circle stay as pool.get() returned them, transparent.
        new Canvas(result).drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // If the drawing changes, ID must change too, or disk-cached results from the old drawing
        // keep being served.
        messageDigest.update(ID_BYTES);
    }
}
