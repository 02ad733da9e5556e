/*
 * Network image request. The body is decoded at a power-of-two sample rate chosen from the
 * configured target size and pixel format, optionally passed through the interceptor, wrapped in a
 * BitmapDrawable, stored in the memory cache and returned with the request. The target view is
 * held weakly and counts as attached only while its drawable is the placeholder bound to this
 * request. The static decoders and getCacheKey are shared with ImageManager.
 */
package com.yy.ent.cherry.ext.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.yy.ent.cherry.ext.http.BaseRequest;
import com.yy.ent.cherry.ext.http.Cache;
import com.yy.ent.cherry.ext.http.HttpHeaderParser;
import com.yy.ent.cherry.ext.http.Request;
import com.yy.ent.cherry.ext.http.RequestError;
import com.yy.ent.cherry.ext.http.Response;
import com.yy.ent.cherry.ext.http.ResponseData;
import com.yy.ent.cherry.ext.http.ResponseErrorListener;
import com.yy.ent.cherry.ext.http.ResponseListener;

import java.lang.ref.WeakReference;

/**
 *
 * @comment 网络获取 image：按配置的精度解码，经拦截器处理后写入内存缓存
 */
public class ImageRequest extends BaseRequest<ImageResponse> {

    public static final String THRESHOLD_TYPE = "ImageRequest";

    /**
     * Taken from the view at construction, so imageView must be non-null; this context is held
     * strongly, unlike the view.
     */
    protected Context mContext;
    protected ImageConfig mImageConfig;
    protected int mImageWidth;
    protected int mImageHeight;
    protected WeakReference<ImageView> mImageViewReference;
    protected ImageCache mMemCache;

    public ImageRequest(final Cache cache, final String url,
                        final ResponseListener<ImageResponse> listener,
                        final ResponseErrorListener errorListener,
                        final ImageConfig imageConfig,
                        final ImageView imageView,
                        final ImageCache memCache) {
        super(cache, url, listener, errorListener);
        mContext = imageView.getContext();
        mImageViewReference = new WeakReference<ImageView>(imageView);
        mImageConfig = imageConfig;
        // Copied from the precision so the cache key matches the one ImageManager looks up.
        mImageWidth = imageConfig.getImagePrecision().getWidth();
        mImageHeight = imageConfig.getImagePrecision().getHeight();
        mMemCache = memCache;
    }

    @Override
    public void parseDataToResponse(final ResponseData data) throws RequestError {
        Bitmap bitmap = decodeSampledBitmapFromByteArray(data.data, mImageConfig);
        if (bitmap == null) {
            // A body that BitmapFactory cannot decode fails the request instead of producing an
            // empty drawable.
            throw new RequestError("decode image fail, url = " + mUrl);
        }
        ImageIntercepter intercepter = mImageConfig.getImageIntercepter();
        if (intercepter != null) {
            // The interceptor may return a different bitmap, and its result is what gets cached
            // and shown.
            bitmap = intercepter.onIntercept(this, bitmap);
        }
        BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        if (mMemCache != null) {
            // Stored under the requested size, not the decoded one, so a later lookup with the
            // same config hits whatever sample rate was used.
            mMemCache.addBitmapToCache(getCacheKey(mUrl, mImageWidth, mImageHeight), drawable);
        }
        ImageResponse response = new ImageResponse();
        response.bitmapDrawable = drawable;
        response.imageRequest = this;
        mResponse = Response.success(response,
                HttpHeaderParser.parseCacheHeaders(data, mCacheController, this));
    }

    /**
     * 仅当 View 仍绑定本请求时返回它，View 已被复用给别的图片时返回 null
     */
    public ImageView getAttachedImageView() {
        final ImageView imageView = mImageViewReference.get();
        // If the view was collected, getBindedRequest(null) returns null, which never equals this.
        if (this == getBindedRequest(imageView)) {
            return imageView;
        }
        return null;
    }

    public static ImageRequest getBindedRequest(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            // Any other drawable, including a finished image, means no request is pending.
            if (drawable instanceof AsyncBitmapDrawable) {
                Request<?> request = ((AsyncBitmapDrawable) drawable).getBindedRequest();
                if (request instanceof ImageRequest) {
                    return (ImageRequest) request;
                }
            }
        }
        return null;
    }

    @Override
    public int getThreshold() {
        // A fixed value of 4 for every request that reports THRESHOLD_TYPE.
        return 4;
    }

    @Override
    public String getThresholdType() {
        return THRESHOLD_TYPE;
    }

    /**
     * 缓存键：同一地址的不同解码尺寸分开存放
     */
    public static String getCacheKey(String url, int width, int height) {
        // Example: url "img" at 540x960 gives "img#W540#H960".
        return url + "#W" + width + "#H" + height;
    }

    public static Bitmap decodeSampledBitmapFile(String filename, ImageConfig config) {
        // Any transparency other than RGB_565 decodes as ARGB_8888.
        return decodeSampledBitmapFile(filename, config.getImagePrecision().getWidth(),
                config.getImagePrecision().getHeight(),
                config.getImageTransparency() == ImageConfig.ImageTransparency.RGB_565);
    }

    /**
     * 从文件解码，按目标宽高取 2 的幂次采样；文件不存在或无法解码时返回 null
     */
    public static Bitmap decodeSampledBitmapFile(String filename, int reqWidth, int reqHeight,
                                                 boolean isRGB565) {
        if (filename == null) {
            return null;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options, without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        // For a missing or unreadable file the dimensions stay unknown, the sample size stays 1
        // and the second decode returns null.
        BitmapFactory.decodeFile(filename, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = isRGB565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(filename, options);
    }

    public static Bitmap decodeSampledBitmapFromByteArray(byte[] data, ImageConfig config) {
        // Null data returns null, which ImageRequest turns into a RequestError.
        if (data == null) {
            return null;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = calculateInSampleSize(options,
                config.getImagePrecision().getWidth(), config.getImagePrecision().getHeight());
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = config.getImageTransparency().getBitmapConfig();
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Uses the same two-pass scheme as the file and byte decoders, applied to a resource id.
     */
    public static Bitmap decodeSampledBitmapFromResourceId(Context context, int resId,
                                                           ImageConfig config) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        options.inSampleSize = calculateInSampleSize(options,
                config.getImagePrecision().getWidth(), config.getImagePrecision().getHeight());
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = config.getImageTransparency().getBitmapConfig();
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * 例：2000x1000 的图，目标 500x500，得到 2（宽高都不小于目标的最大 2 的幂次）
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                             int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // A non-positive target turns sampling off.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        // Doubles while half the image size divided by the sample stays at or above both targets.
        // For 2000x1000 at 500x500 the halves are 1000x500: at 1 both hold, so 2; at 2, 250 < 500
        // stops. An image already within the target keeps 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
