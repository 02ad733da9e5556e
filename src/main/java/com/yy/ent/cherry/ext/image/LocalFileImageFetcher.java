/*
 * Decodes the request's url through ImageRequest.decodeSampledBitmapFile, sized to the request's
 * width and height; a null result is reported by LocalImageRequest as a load error.
 */
package com.yy.ent.cherry.ext.image;

import android.graphics.Bitmap;

public class LocalFileImageFetcher implements LocalImageFetcher {

    @Override
    public Bitmap fetchBitmap(LocalImageRequest localImageRequest) {
        Bitmap bitmap = ImageRequest.decodeSampledBitmapFile(localImageRequest.getUrl(),
                localImageRequest.getImageWidth(), localImageRequest.getImageHeight(), false);
        return bitmap;
    }

}
