/*
 * Immutable settings for one image load: the target size that chooses the decode sample rate, the
 * pixel format, and an optional interceptor that may replace the decoded bitmap. Two factory
 * methods supply the full-screen and half-screen presets.
 */
package com.yy.ent.cherry.ext.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

/**
 * 图片加载配置：解码精度（目标宽高）、透明度（像素格式）和可选的拦截器
 */
public class ImageConfig {

    /**
     * 解码的目标宽高；Full 为屏幕大小，Medium 为一半，Small 为四分之一
     */
    public static class ImagePrecision {
        /**
         * System display metrics are read once, when the class loads, so the presets stay fixed
         * for the life of the process.
         */
        private static final DisplayMetrics METRICS = Resources.getSystem().getDisplayMetrics();

        public static final ImagePrecision Full =
                new ImagePrecision(METRICS.widthPixels, METRICS.heightPixels);
        /**
         * Uses integer division, so on a 1080x1920 screen Medium is 540x960 and Small is 270x480.
         */
        public static final ImagePrecision Medium =
                new ImagePrecision(METRICS.widthPixels / 2, METRICS.heightPixels / 2);
        public static final ImagePrecision Small =
                new ImagePrecision(METRICS.widthPixels / 4, METRICS.heightPixels / 4);

        private final int width;
        private final int height;

        /**
         * A width or height of 0 or less turns sampling off, so the image decodes at full size.
         */
        public ImagePrecision(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public enum ImageTransparency {
        /**
         * RGB_565 uses 2 bytes per pixel and has no alpha; ARGB_8888 uses 4 bytes with alpha,
         * which doubles the memory cost.
         */
        RGB_565(Bitmap.Config.RGB_565),
        ARGB_8888(Bitmap.Config.ARGB_8888);

        private final Bitmap.Config config;

        ImageTransparency(Bitmap.Config config) {
            this.config = config;
        }

        public Bitmap.Config getBitmapConfig() {
            return config;
        }
    }

    private final ImagePrecision mImagePrecision;
    private final ImageTransparency mImageTransparency;
    /**
     * Null when no interceptor is given; readers check for null before using it.
     */
    private final ImageIntercepter mImageIntercepter;

    public ImageConfig(ImagePrecision precision, ImageTransparency transparency) {
        this(precision, transparency, null);
    }

    public ImageConfig(ImagePrecision precision, ImageTransparency transparency,
                       ImageIntercepter intercepter) {
        mImagePrecision = precision;
        mImageTransparency = transparency;
        mImageIntercepter = intercepter;
    }

    public static ImageConfig defaultImageConfig() {
        return new ImageConfig(ImagePrecision.Medium, ImageTransparency.ARGB_8888);
    }

    public static ImageConfig fullImageConfig() {
        return new ImageConfig(ImagePrecision.Full, ImageTransparency.ARGB_8888);
    }

    public ImagePrecision getImagePrecision() {
        return mImagePrecision;
    }

    public ImageTransparency getImageTransparency() {
        return mImageTransparency;
    }

    public ImageIntercepter getImageIntercepter() {
        return mImageIntercepter;
    }
}
