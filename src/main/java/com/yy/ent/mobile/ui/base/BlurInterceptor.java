/*
 * Image interceptor used by ShowActivity.loadBlurImage. It blurs the loaded bitmap with radius 20
 * and caches it under the supplied key before handing it back for display.
 */
package com.yy.ent.mobile.ui.base;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.yy.ent.cherry.ext.image.ImageIntercepter;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.ImageRequest;
import com.yy.ent.mobile.stackblur.NativeBlurProcess;

final class BlurInterceptor implements ImageIntercepter {
	final ShowActivity activity;
	final String cacheKey;

	BlurInterceptor(ShowActivity activity, String cacheKey) {
		super();
		this.activity = activity;
		this.cacheKey = cacheKey;
	}

	@Override
	public final Bitmap onIntercept(ImageRequest request, Bitmap bitmap) {
		BitmapDrawable newDrawable = new BitmapDrawable(activity.getResources(),
				NativeBlurProcess.blur(bitmap, 20.0F));
		// Storing the drawable here is what lets loadBlurImage find it in the memory cache on a
		// later call with the same url.
		ImageManager.instance().addBitmapToCache(cacheKey, newDrawable);
		return newDrawable.getBitmap();
	}
}
