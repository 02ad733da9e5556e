/*
 * Loads an image for an ImageView from a local source in one step that runs inside isCanceled. A
 * LocalImageFetcher decodes a Bitmap sized to the configured precision, and the Bitmap is wrapped
 * in a BitmapDrawable. The drawable is stored in the optional memory cache under ImageRequest's
 * key for url and size, then handed to the success listener through the request processor's
 * handler. The ImageView is held weakly, and getAttachedImageView checks through
 * AsyncBitmapDrawable that the view still shows this request.
 */
package com.yy.ent.cherry.ext.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.yy.ent.cherry.ext.http.BaseRequest;
import com.yy.ent.cherry.ext.http.NoCache;
import com.yy.ent.cherry.ext.http.Request;
import com.yy.ent.cherry.ext.http.RequestError;
import com.yy.ent.cherry.ext.http.ResponseData;
import com.yy.ent.cherry.ext.http.ResponseErrorListener;
import com.yy.ent.cherry.ext.http.ResponseListener;

import java.lang.ref.WeakReference;

/**
 *
 * @comment 本地获取 image
 */
public class LocalImageRequest extends BaseRequest<LocalImageResponse> {

    public static final String THRESHOLD_TYPE = "LocalImageRequest";

    protected Context mContext;

    protected int mImageWidth;
    protected int mImageHeight;
    /**
     * Weak, so a pending request does not keep the view alive; once the view is collected,
     * getAttachedImageView returns null.
     */
    protected WeakReference<ImageView> mImageViewReference;

    /**
     * Optional; when it is null the decoded drawable is still delivered but not cached.
     */
    protected ImageCache mMemCache;
    /**
     * Called by getBitmap with this request, so the fetcher can read the url, width and height
     * through the getters.
     */
    protected LocalImageFetcher mLocalImageFetcher;

    /**
     * 构造
     *
     * @param url           url
     * @param listener      listener
     * @param errorListener errorListener
     * @param imageConfig   imageConfig
     * @param imageView     imageView
     * @param memCache      memCache
     * @param fetcher       fetcher
     */
    public LocalImageRequest(final String url, final ResponseListener<LocalImageResponse> listener,
                             final ResponseErrorListener errorListener,
                             final ImageConfig imageConfig,
                             final ImageView imageView,
                             final ImageCache memCache,
                             final LocalImageFetcher fetcher) {
        super(new NoCache(), url, listener, errorListener);
        // The imageView and imageConfig arguments must be non-null, since both are dereferenced
        // here.
        mContext = imageView.getContext();
        mImageViewReference = new WeakReference<ImageView>(imageView);
        // Width and height come from the config's precision and later size both the decode and the
        // cache key.
        mImageWidth = imageConfig.getImagePrecision().getWidth();
        mImageHeight = imageConfig.getImagePrecision().getHeight();
        mMemCache = memCache;
        mLocalImageFetcher = fetcher;
    }

    @Override
    public void parseDataToResponse(final ResponseData data) {

    }

    /**
     * 未取消时加载本地图片、写入缓存并回调结果；总是返回 true，以跳过后续处理
     *
     * @return true
     */
    @Override
    public boolean isCanceled() {
        // The bitmap is fetched synchronously on the calling thread; when the fetcher fails, the
        // error is posted and nothing is cached.
        if (!mCanceled.get()) {
            Bitmap bitmap = getBitmap();
            if (bitmap == null) {
                postError(new RequestError("load local image fail, url = " + mUrl));
                return true;
            }
            BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);

            final LocalImageResponse response = new LocalImageResponse();
            response.bitmapDrawable = drawable;
            response.localImageRequest = this;
            if (mMemCache != null) {
                // Keyed through ImageRequest.getCacheKey with the url, width and height, the same
                // values the fetcher decoded with.
                mMemCache.addBitmapToCache(ImageRequest.getCacheKey(mUrl,
                                mImageWidth, mImageHeight),
                        drawable);
            }
            // The listener runs on the processor handler's thread rather than the decoding thread;
            // it is read again at run time, so a listener that is null by then is skipped.
            mRequestProcessor.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    if (getSuccessListener() != null) {
                        getSuccessListener().onResponse(response);
                    }
                }
            });

        }
        return true;
    }

    /**
     * 返回指定的Bitmap
     *
     * @return Bitmap
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = mLocalImageFetcher.fetchBitmap(this);
        return bitmap;
    }

    /**
     * 获取附属的 ImageView
     *
     * @return ImageView
     */
    public ImageView getAttachedImageView() {
        final ImageView imageView = mImageViewReference.get();

        // Returns the view only while its current drawable is bound to this very request; if the
        // view now shows another request, the result is null and callers must not draw into it.
        final LocalImageRequest bindedRequest = getBindedRequest(imageView);

        if (this == bindedRequest) {
            return imageView;
        }

        return null;
    }

    /**
     * Returns null when the view is null, when its drawable is not an AsyncBitmapDrawable, or when
     * the bound request is of another Request type.
     */
    public static LocalImageRequest getBindedRequest(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncBitmapDrawable) {
                AsyncBitmapDrawable asyncBitmapDrawable = (AsyncBitmapDrawable) drawable;
                Request<?> request = asyncBitmapDrawable.getBindedRequest();
                if (request instanceof LocalImageRequest) {
                    return (LocalImageRequest) request;
                }
            }
        }
        return null;
    }

    /**
     * 获取图片宽度
     *
     * @return 图片宽度
     */
    public int getImageWidth() {
        return mImageWidth;
    }

    /**
     * 获取当前图片高度
     *
     * @return 图片高度
     */
    public int getImageHeight() {
        return mImageHeight;
    }

    @Override
    public int getThreshold() {
        // Fixed value, paired with THRESHOLD_TYPE, for every LocalImageRequest.
        return 2;
    }

    @Override
    public String getThresholdType() {
        return THRESHOLD_TYPE;
    }

}
