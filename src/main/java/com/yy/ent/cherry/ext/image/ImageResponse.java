/*
 * Pairs a loaded BitmapDrawable with the ImageRequest that produced it, as public fields.
 */
package com.yy.ent.cherry.ext.image;

import android.graphics.drawable.BitmapDrawable;

/**
 *
 * @comment 网络返回 Image
 */
public class ImageResponse {
    public BitmapDrawable bitmapDrawable;
    public ImageRequest imageRequest;
}
