/*
 * Lets callers replace or adjust a decoded Bitmap for a request.
 */
package com.yy.ent.cherry.ext.image;

import android.graphics.Bitmap;

public interface ImageIntercepter {

    public Bitmap onIntercept(ImageRequest request, Bitmap bitmap);

}
