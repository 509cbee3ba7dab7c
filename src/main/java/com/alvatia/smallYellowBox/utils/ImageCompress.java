/*
 * Shrinks an image file into a new JPEG in the cache directory and returns that file's path. It
 * decodes twice. The first pass reads only the bounds and picks a power-of-two sample size that
 * brings both sides to at most 1280 px. The second pass decodes the pixels at that size. The new
 * file belongs to the caller; nothing here deletes it.
 */
package com.alvatia.smallYellowBox.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alvatia.smallYellowBox.app.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：压成 JPEG 存到缓存目录，返回新文件路径；不是图片时抛异常
 */
public final class ImageCompress {
    private static final int MAX_SIZE = 1280; // 最长边
    private static final int QUALITY  = 80;

    public static String start(Activity activity, String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: 4000×3000 needs sample 4, because 2000 is still over 1280 and 1000 is not. It
        // decodes to about 1000×750.
        while (options.outWidth / sample > MAX_SIZE || options.outHeight / sample > MAX_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) throw new IOException("not an image: " + path);
        // activity 可能为 null（后台线程且无 Activity），此时用 Application
        Context context = activity != null ? activity : App.getInstance();
        File out = File.createTempFile("compress_", ".jpg", context.getCacheDir());
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
        } finally {
            // Recycled in finally so the pixel memory is freed even if writing fails.
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }
}
