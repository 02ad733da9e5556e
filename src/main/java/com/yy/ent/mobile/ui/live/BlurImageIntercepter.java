/*
 * Blurs each image the loader hands over, stores the blurred drawable in ImageManager's cache
 * under the given url, and returns the blurred bitmap in place of the original.
 */
package com.yy.ent.mobile.ui.live;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.yy.ent.cherry.ext.image.ImageIntercepter;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.ImageRequest;
import com.yy.ent.mobile.stackblur.NativeBlurProcess;

final class BlurImageIntercepter implements ImageIntercepter {
   final String url;
   final ShowLoadingView view;
   BlurImageIntercepter(ShowLoadingView showloadingview, String url) {
      super();
      this.view = showloadingview;
      this.url = url;
   }
   @Override
   public final Bitmap onIntercept(ImageRequest request, Bitmap bitmap) {
      // The incoming bitmap goes through NativeBlurProcess.blur with 10F and is wrapped using the
      // loading view's resources.
      BitmapDrawable bitmapdrawable = new BitmapDrawable(view.getResources(), NativeBlurProcess.blur(bitmap, 10F));
      ImageManager.instance().addBitmapToCache(url, bitmapdrawable);
      return bitmapdrawable.getBitmap();
   }
}
