/*
 * Process-wide image loader. Network, file and resource images are looked up first in one
 * byte-bounded memory cache, and misses go to a request queue whose results land back in that
 * cache. A view is bound to its pending request by an AsyncBitmapDrawable placeholder, and
 * callbacks set the result only on a view still bound to the same request, so a reused view never
 * shows a stale image.
 */
package com.yy.ent.cherry.ext.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.yy.ent.cherry.ext.http.BytesQueryRequest;
import com.yy.ent.cherry.ext.http.Cache;
import com.yy.ent.cherry.ext.http.DefaultRequestProcessor;
import com.yy.ent.cherry.ext.http.DiskCache;
import com.yy.ent.cherry.ext.http.RequestError;
import com.yy.ent.cherry.ext.http.RequestParam;
import com.yy.ent.cherry.ext.http.RequestProcessor;
import com.yy.ent.cherry.ext.http.ResponseErrorListener;
import com.yy.ent.cherry.ext.http.ResponseListener;
import com.yy.ent.cherry.util.log.MLog;

import java.io.File;

/**
 * 图片加载入口：内存缓存 + 磁盘缓存 + 自己的请求队列；init 之后才能加载网络与本地文件图片
 */
public class ImageManager {

    /**
     * Created lazily by instance() and never reset.
     */
    private static ImageManager mInstance;

    private final ImageCache mMemCache;
    /**
     * Both stay null until init runs, so init must precede any network or file load and any pause
     * or resume.
     */
    private Cache mDiskCache;
    private RequestProcessor mProcessor;
    private final LocalImageFetcher mLocalImageFetcher = new LocalFileImageFetcher();

    /**
     * With a 256 MB heap limit the cache holds 32 MB of bitmaps; min keeps the value within int
     * range before the cast.
     */
    private ImageManager() {
        // 内存缓存取可用内存的 1/8
        mMemCache = new ImageCache((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8));
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized ImageManager instance() {
        if (mInstance == null) {
            mInstance = new ImageManager();
        }
        return mInstance;
    }

    public synchronized void init(Context context, String folder) {
        File cacheDir = DiskCache.getCacheDir(context, folder);
        // The disk cache is capped at 20 MB (20 * 1024 * 1024 bytes) and initialized before the
        // queue starts, so no request can use it before it is ready.
        mDiskCache = new DiskCache(cacheDir, 20 * 1024 * 1024, 0.2f);
        mDiskCache.initialize();
        mProcessor = new DefaultRequestProcessor(4, "Image_");
        mProcessor.start();
    }

    /**
     * Convenience form with an explicit decode size, ARGB_8888 and no interceptor.
     */
    public void loadImage(String url, RecycleImageView imageView, int width, int height,
                          int defaultResId) {
        loadImage(url, imageView, new ImageConfig(new ImageConfig.ImagePrecision(width, height),
                ImageConfig.ImageTransparency.ARGB_8888), defaultResId);
    }

    /**
     * 先查内存缓存；未命中时显示默认图（defaultResId 为 0 则为空）并发起网络请求，
     * 返回时 View 仍绑定该请求才显示
     */
    public void loadImage(String url, RecycleImageView imageView, ImageConfig config,
                          int defaultResId) {
        if (imageView == null) {
            return;
        }
        // The request this view is currently waiting on, read from its placeholder; null when the
        // view shows a finished image or nothing.
        ImageRequest binded = ImageRequest.getBindedRequest(imageView);
        if (TextUtils.isEmpty(url)) {
            if (binded != null) {
                // Cancelled so that its late response cannot replace the default image.
                binded.cancel();
            }
            setDefault(imageView, defaultResId);
            return;
        }
        // The key includes the target size, so the same url at another size misses here and is
        // decoded separately.
        BitmapDrawable cached = mMemCache.getBitmapFromMemCache(ImageRequest.getCacheKey(url,
                config.getImagePrecision().getWidth(), config.getImagePrecision().getHeight()));
        if (cached != null) {
            // Setting the cached drawable also removes the placeholder, so the old request could
            // no longer reach the view even if it completed.
            if (binded != null) {
                binded.cancel();
            }
            imageView.setImageDrawable(cached);
            return;
        }
        if (binded != null) {
            // The same url is already loading into this view, so the pending request is kept
            // rather than duplicated.
            if (url.equals(binded.getUrl())) {
                return;
            }
            binded.cancel();
        }
        ImageRequest request = new ImageRequest(mDiskCache, url,
                new ResponseListener<ImageResponse>() {
                    @Override
                    public void onResponse(ImageResponse response) {
                        // Null when the view has been collected or rebound to another request or
                        // image.
                        ImageView view = response.imageRequest.getAttachedImageView();
                        if (view != null) {
                            view.setImageDrawable(response.bitmapDrawable);
                        }
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        // 默认图已在加载时放上
                        MLog.warn("ImageManager", "load image error: %s", error);
                    }
                }, config, imageView, mMemCache);
        // The placeholder binds the request to the view and must be set before queueing; otherwise
        // a fast response would find the view unbound and be dropped.
        imageView.setImageDrawable(new AsyncBitmapDrawable(imageView.getResources(),
                getDefaultBitmap(imageView.getContext(), defaultResId), request));
        mProcessor.add(request);
    }

    /**
     * 本地文件图片；配置带拦截器时，解码结果先经拦截器处理
     */
    public void loadImageFile(String path, RecycleImageView imageView, ImageConfig config,
                              int defaultResId) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            setDefault(imageView, defaultResId);
            return;
        }
        BitmapDrawable cached = mMemCache.getBitmapFromMemCache(ImageRequest.getCacheKey(path,
                config.getImagePrecision().getWidth(), config.getImagePrecision().getHeight()));
        if (cached != null) {
            imageView.setImageDrawable(cached);
            return;
        }
        // With an interceptor, the shared fetcher is wrapped so each decoded bitmap passes through
        // it. The interceptor receives no request, and a failed decode stays null without reaching
        // it.
        final ImageIntercepter intercepter = config.getImageIntercepter();
        LocalImageFetcher fetcher = mLocalImageFetcher;
        if (intercepter != null) {
            fetcher = new LocalImageFetcher() {
                @Override
                public Bitmap fetchBitmap(LocalImageRequest localImageRequest) {
                    Bitmap bitmap = mLocalImageFetcher.fetchBitmap(localImageRequest);
                    return bitmap == null ? null : intercepter.onIntercept(null, bitmap);
                }
            };
        }
        // Built with no error listener; on success the image is set only on a view still bound to
        // this request.
        LocalImageRequest request = new LocalImageRequest(path,
                new ResponseListener<LocalImageResponse>() {
                    @Override
                    public void onResponse(LocalImageResponse response) {
                        ImageView view = response.localImageRequest.getAttachedImageView();
                        if (view != null) {
                            view.setImageDrawable(response.bitmapDrawable);
                        }
                    }
                }, null, config, imageView, mMemCache, fetcher);
        imageView.setImageDrawable(new AsyncBitmapDrawable(imageView.getResources(),
                getDefaultBitmap(imageView.getContext(), defaultResId), request));
        mProcessor.add(request);
    }

    /**
     * 资源图片同步解码，按资源 id 与尺寸缓存
     */
    public void loadImageResource(int resId, RecycleImageView imageView, ImageConfig config) {
        // On a cache miss the resource is decoded on the calling thread, so a large image blocks
        // the caller.
        imageView.setImageDrawable(getResourceDrawable(imageView.getContext(), resId, config));
    }

    public void loadImageBackgroundResource(int resId, ImageView view, ImageConfig config) {
        // If decoding fails the result is null and the background is cleared.
        BitmapDrawable drawable = getResourceDrawable(view.getContext(), resId, config);
        // 同一缓存图可能作多个 View 的背景，各用一份 Drawable
        view.setBackgroundDrawable(drawable == null ? null
                : drawable.getConstantState().newDrawable(view.getResources()));
    }

    private BitmapDrawable getResourceDrawable(Context context, int resId, ImageConfig config) {
        // Resources share the url key scheme, with the id's decimal string in place of the url.
        String key = ImageRequest.getCacheKey(String.valueOf(resId),
                config.getImagePrecision().getWidth(), config.getImagePrecision().getHeight());
        BitmapDrawable drawable = mMemCache.getBitmapFromMemCache(key);
        if (drawable == null) {
            // Resource bitmaps are cached as decoded; no interceptor is applied to them.
            Bitmap bitmap = ImageRequest.decodeSampledBitmapFromResourceId(context, resId, config);
            if (bitmap == null) {
                MLog.error("ImageManager", "decode resource fail: %d", resId);
                return null;
            }
            drawable = new BitmapDrawable(context.getResources(), bitmap);
            mMemCache.addBitmapToCache(key, drawable);
        }
        return drawable;
    }

    private Bitmap getDefaultBitmap(Context context, int defaultResId) {
        // 0 means no default image, so the placeholder has no bitmap.
        if (defaultResId == 0) {
            return null;
        }
        // Defaults are always decoded at the Medium preset, whatever size the real image requests.
        BitmapDrawable drawable = getResourceDrawable(context, defaultResId,
                ImageConfig.defaultImageConfig());
        return drawable == null ? null : drawable.getBitmap();
    }

    private void setDefault(ImageView imageView, int defaultResId) {
        if (defaultResId == 0) {
            imageView.setImageDrawable(null);
        } else {
            imageView.setImageDrawable(getResourceDrawable(imageView.getContext(), defaultResId,
                    ImageConfig.defaultImageConfig()));
        }
    }

    /**
     * 供富文本等直接下载字节的请求走图片队列
     */
    public void submitBytesQueryRequest(String url, RequestParam param,
                                        BytesQueryRequest request) {
        // Only the cache controller is copied from the parameters; the url is used only in the
        // log, so the request must already carry its target.
        if (param != null && param.getCacheController() != null) {
            request.setCacheController(param.getCacheController());
        }
        MLog.verbose("ImageManager", "submit bytes query %s", url);
        mProcessor.add(request);
    }

    public BitmapDrawable getBitmapFromMemCache(String key) {
        return mMemCache.getBitmapFromMemCache(key);
    }

    public void addBitmapToCache(String key, BitmapDrawable drawable) {
        mMemCache.addBitmapToCache(key, drawable);
    }

    public ImageCache getCache() {
        return mMemCache;
    }

    public RequestProcessor getProcessor() {
        return mProcessor;
    }

    /**
     * pause and resume delegate to the queue, so init must have run.
     */
    public void pause() {
        mProcessor.pause();
    }

    public void resume() {
        mProcessor.resume();
    }
}
