/*
 * Strategy that produces a Bitmap for a LocalImageRequest, or null.
 */
package com.yy.ent.cherry.ext.image;

import android.graphics.Bitmap;

public interface LocalImageFetcher {
    public Bitmap fetchBitmap(LocalImageRequest localImageRequest);
}
