/*
 * Fragment counterpart of the activity blur interceptors. It blurs each loaded bitmap with a fixed
 * radius, stores the result in the image cache under the supplied key, and returns the blurred
 * bitmap.
 */
package com.yy.ent.mobile.ui.base;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.yy.ent.cherry.ext.image.ImageIntercepter;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.ImageRequest;
import com.yy.ent.mobile.stackblur.NativeBlurProcess;

final class FragmentBlurInterceptor implements ImageIntercepter {
	final ShowFragment fragment;
	/**
	 * Fixed at 20 by the only constructor, the same radius the activity interceptors use.
	 */
	final int blurRadius;
	final String cacheKey;

	FragmentBlurInterceptor(ShowFragment fragment, String cacheKey) {
		super();
		this.fragment = fragment;
		blurRadius = 20;
		this.cacheKey = cacheKey;
	}

	@Override
	public final Bitmap onIntercept(ImageRequest request, Bitmap bitmap) {
		BitmapDrawable newDrawable = new BitmapDrawable(fragment.getResources(),
				NativeBlurProcess.blur(bitmap, blurRadius));
		ImageManager.instance().addBitmapToCache(cacheKey, newDrawable);
		return newDrawable.getBitmap();
	}
}
