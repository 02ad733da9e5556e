/*
 * Placeholder bitmap that also records which request an ImageView is waiting on, so the binding
 * can be read back from the view's current drawable.
 */
package com.yy.ent.cherry.ext.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.yy.ent.cherry.ext.http.Request;

import java.lang.ref.WeakReference;

/**
 * 加载期间放在 ImageView 上的占位图，记住该 View 当前绑定的请求
 */
public class AsyncBitmapDrawable extends BitmapDrawable {

    /**
     * Weak, so the placeholder never keeps a request alive; getBindedRequest then returns null.
     */
    private final WeakReference<Request<?>> mRequestReference;

    public AsyncBitmapDrawable(Resources res, Bitmap placeholder, Request<?> request) {
        super(res, placeholder);
        mRequestReference = new WeakReference<Request<?>>(request);
    }

    public Request<?> getBindedRequest() {
        return mRequestReference.get();
    }
}
