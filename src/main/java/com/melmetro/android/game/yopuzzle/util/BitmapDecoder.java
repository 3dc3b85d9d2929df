/*
 * Decodes an image file in two passes: first the bounds only, to choose a power-of-two sample size
 * near the wanted size, then the pixels. The optional crop step scales the result to cover w x h
 * and trims the overflow equally from both sides.
 */
package com.melmetro.android.game.yopuzzle.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Decodes picture files sampled down to about a wanted size.
 */
public class BitmapDecoder {

    /**
     * The picture at path sampled down by powers of two while it stays at least w x h; with crop
     * it is then scaled and centre-cropped to fill exactly w x h. Null when it cannot be decoded.
     */
    public static Bitmap decodeBitmap(String path, boolean crop, int w, int h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // A bounds pass that fails leaves the sizes at 0 or -1, which gives null.
        if (opts.outWidth <= 0 || opts.outHeight <= 0) return null;
        // Doubles the sample while the next halving would still cover w x h, e.g. 4000x3000 for
        // 1000x600: 2 gives 2000x1500, 4 gives 1000x750, and 8 would give 500 < 1000, so 4 is
        // used.
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) sample *= 2;
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bm = BitmapFactory.decodeFile(path, opts);
        if (bm == null || !crop) return bm;
        // max makes the picture cover both sides, e.g. 1000x750 into 1000x600 gives scale max(1,
        // 0.8) = 1 and a shift of -75, cutting 75 rows from the top and 75 from the bottom.
        float scale = Math.max((float) w / bm.getWidth(), (float) h / bm.getHeight());
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate((w - bm.getWidth() * scale) / 2, (h - bm.getHeight() * scale) / 2);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(bm, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        // The sampled bitmap is no longer needed once drawn into out.
        bm.recycle();
        return out;
    }
}
