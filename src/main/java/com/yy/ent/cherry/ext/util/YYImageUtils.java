/*
 * Decodes, scales and crops bitmaps, returning the input or null rather than throwing on bad
 * arguments or an out-of-memory decode.
 */
package com.yy.ent.cherry.ext.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.yy.ent.cherry.util.log.MLog;

/**
 * 图片工具
 */
public class YYImageUtils {

    public static Bitmap decodeFile(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            MLog.error("YYImageUtils", "decodeFile OOM", e);
            return null;
        }
    }

    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        // A null bitmap or a non-positive size comes back unchanged, and no new bitmap is made.
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 按矩形裁剪，矩形超出图片时截到图片范围内
     */
    public static Bitmap createClipBitmap(Bitmap bitmap, Rect rect) {
        if (bitmap == null || rect == null) {
            return bitmap;
        }
        // Intersecting a copy leaves the caller's Rect untouched; e.g. (-10,-10,50,50) on a 40x30
        // image clips to (0,0,40,30).
        Rect r = new Rect(rect);
        // With no overlap, the original bitmap is returned.
        if (!r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || r.isEmpty()) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }
}
