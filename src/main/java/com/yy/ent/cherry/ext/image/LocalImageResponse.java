package com.yy.ent.cherry.ext.image;

import android.graphics.drawable.BitmapDrawable;

/**
 *
 * @comment 本地获取 Image
 */
public class LocalImageResponse {
    /**
     * The decoded local image, plus the request used to find the target view.
     */
    public BitmapDrawable bitmapDrawable;
    public LocalImageRequest localImageRequest;
}
