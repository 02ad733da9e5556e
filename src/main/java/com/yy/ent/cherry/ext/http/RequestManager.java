/*
 * Lazily created singleton that owns one disk cache and one shared request processor, and routes
 * every request it builds through that processor. init must run first, because get, post,
 * download, cleanCache and shrinkCache all use mCommonProcessor or mCache, and both stay null
 * until init assigns them. get appends the parameters to the URL and wraps it in a cache-backed
 * StringQueryRequest. post and download build their own request types. Cache cleaning and
 * shrinking are also queued as requests. deInit stops the processor.
 */
package com.yy.ent.cherry.ext.http;

import android.content.Context;

import com.yy.ent.cherry.ext.base.BasicConfig;
import com.yy.ent.cherry.ext.proxy.HttpProxyManager;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class RequestManager {

    /**
     * The single instance. It is created on the first instance() call and guarded by the class
     * lock.
     */
    private static RequestManager mFactory = null;

    private RequestProcessor mCommonProcessor;

    private Cache mCache;

    private ConcurrentHashMap<String, Integer> postReqMap = new ConcurrentHashMap<String, Integer>();

    private RequestManager() {}

    /**
     * Synchronized so that two threads making the first call cannot each create an instance.
     */
    public static synchronized RequestManager instance() {
        if (mFactory == null) {
            mFactory = new RequestManager();
        }
        return mFactory;
    }

    public synchronized void init(Context context, String folder) {

        // The cache size is 5 * 1024 * 1024 = 5,242,880 bytes. initialize() runs before the
        // processor exists, so no request can reach an unprepared cache.
        File cacheDir = DiskCache.getCacheDir(context, folder);
        mCache = new DiskCache(cacheDir, /* default size */5 * 1024 * 1024, /* default threshold */0.2f);
        mCache.initialize();

        mCommonProcessor = new DefaultRequestProcessor(3, "Http_");

        // Passes each request to HttpProxyManager so it can set the proxy authorization header
        // before the request is processed.
        RequestIntercepter proxyInterceptor = new RequestIntercepter() {
            @Override
            public boolean onIntercept(Request request) {
                HttpProxyManager.getInstance().setHttpHeaderProxyAuth(request);
                return true;
            }
        };

        RequestIntercepter secondProxyInterceptor = new RequestIntercepter() {
            @Override
            public boolean onIntercept(Request request) {
                HttpProxyManager.getInstance().setHttpHeaderProxyAuth(request);
                return true;
            }
        };

        mCommonProcessor.addRequestIntercepter(proxyInterceptor);
        mCommonProcessor.addRequestIntercepter(secondProxyInterceptor);
        mCommonProcessor.setDebug(BasicConfig.getInstance().isDebuggable());
        // start() comes last so the interceptors and debug flag are already in place for the first
        // request.
        mCommonProcessor.start();
    }

    public Cache getCache() {
        return mCache;
    }

    /**
     * Returns whatever the processor's add returns, cast to the caller's request type.
     */
    public <T extends Request> T sendRequest(T request) {
        return (T) mCommonProcessor.add(request);
    }

    /**
     * Convenience method to create a StringQueryRequest and add it to the common processor
     * with a String url.
     * 
     * @param url URL of request.
     */
    public StringQueryRequest get(String url, RequestParam param,
            final ResponseListener<String> listener, final ResponseErrorListener errorListener,
            DefaultRetryPolicy retryPolicy) {
        // Returns null and sends nothing if the URL or either listener is missing. A null param is
        // allowed and leaves the URL unchanged.
        if (null == url || null == listener || null == errorListener) {
            return null;
        } else {
            url = getUrlWithQueryString(url, param);
            StringQueryRequest queryRequest =
                    new StringQueryRequest<String>(mCache, url, listener, errorListener,
                            retryPolicy);
            // The request keeps its own cache controller unless the param supplies one.
            if (param != null && param.getCacheController() != null) {
                queryRequest.setCacheController(param.getCacheController());
            }
            queryRequest = sendRequest(queryRequest);
            return queryRequest;
        }
    }

    public StringQueryRequest get(String url, RequestParam param,
            final ResponseListener<String> listener, final ResponseErrorListener errorListener) {
        // Passing null as the policy makes the StringQueryRequest constructor skip setRetryPolicy,
        // so the request keeps its default.
        return get(url, param, listener, errorListener, null);
    }

    public MultipartPostRequest post(String url, RequestParam params,
            final ResponseListener<String> listener, final ResponseErrorListener errorListener,
            final ProgressListener progressListener, final DefaultRetryPolicy retryPolicy) {
        // 如果url/params为null，先不进行处理
        if (null == url || null == params || null == listener || null == errorListener) {
            // Unlike get, post also rejects null params, since the multipart body is built from
            // them.
            return null;
        } else {
            return sendRequest(new MultipartPostRequest<String>(url, params, listener,
                    errorListener, progressListener, retryPolicy));
        }

    }

    public DownloadRequest download(final String url, final String localPath,
            final ResponseListener<String> listener, final ResponseErrorListener errorListener,
            final ProgressListener progressListener, boolean isResume) {
        // Download also requires a progress listener, and isResume is passed on unchanged.
        if (null == url || null == localPath || null == listener || null == errorListener
                || null == progressListener) {
            return null;
        } else {
            return instance().sendRequest(
                    new DownloadRequest<String>(url, localPath, listener, errorListener,
                            progressListener, isResume));
        }
    }

    public CacheCleanRequest cleanCache(ResponseListener<Object> listener,
            ResponseErrorListener errorListener) {
        // The cache work runs on the processor, so its outcome arrives through the listeners
        // rather than as a return value.
        return sendRequest(new CacheCleanRequest(mCache, listener, errorListener));
    }

    public CacheShrinkRequest shrinkCache(ResponseListener<Object> listener,
            ResponseErrorListener errorListener) {
        return sendRequest(new CacheShrinkRequest(mCache, listener, errorListener));
    }

    /**
	 * 根据客户端的参数生成URL
	 */
	private static String getUrlWithQueryString(String url, RequestParam params) {
		if (params != null) {
			String paramString = params.getParamString();
			if (paramString != null && paramString.length() > 0) {
				// If the URL has no "?", the parameters start the query string; otherwise they are
				// joined to the existing one with "&".
				if (url.indexOf("?") == -1)
					url += "?" + paramString;
				else
					url += "&" + paramString;
			}
		}

		return url;
	}

    /**
     * Only stops the processor. The instance and cache remain, and sending again requires init to
     * build a new processor.
     */
    public synchronized void deInit() {
        mCommonProcessor.stop();
    }

    public RequestProcessor getCommonProcessor() {
        return mCommonProcessor;
    }
}
