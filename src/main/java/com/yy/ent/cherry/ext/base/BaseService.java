/*
 * Base class for services. Construction registers the instance with Cherry as a service handler
 * through initConfig. notifyUI and notifyService forward an action name and its arguments to
 * Cherry for UI or service listeners. The HTTP, download and cache helpers delegate to the
 * RequestManager singleton; the shorter overloads pass null for the retry policy and progress
 * listener.
 */
package com.yy.ent.cherry.ext.base;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.ext.http.DefaultRetryPolicy;
import com.yy.ent.cherry.ext.http.ProgressListener;
import com.yy.ent.cherry.ext.http.RequestManager;
import com.yy.ent.cherry.ext.http.RequestParam;
import com.yy.ent.cherry.ext.http.ResponseErrorListener;
import com.yy.ent.cherry.ext.http.ResponseListener;

public class BaseService {
    public BaseService() {
        // initConfig runs inside the constructor, so an override executes before the subclass's
        // own field initializers; dropping the super call leaves the instance unregistered.
        initConfig();
    }

    public void initConfig() {
        Cherry.addServiceHandler(this);
    }

    public void notifyUI(String action, Object... args) {
        Cherry.notityUI(action, args);
    }

    public void notifyService(String action, Object... args) {
        Cherry.notityServices(action, args);
    }

    public void httpGet(String url, RequestParam param,
                        ResponseListener<String> listener,
                        ResponseErrorListener errorListener) {
        // Null retry policy is passed through to RequestManager.
        httpGet(url, param, listener, errorListener, null);
    }

    public void httpGet(String url, RequestParam param,
                        ResponseListener<String> listener,
                        ResponseErrorListener errorListener,
                        DefaultRetryPolicy retryPolicy) {
        RequestManager.instance().get(url, param, listener, errorListener, retryPolicy);
    }

    public void httpPost(String url, RequestParam param,
                         ResponseListener<String> listener,
                         ResponseErrorListener errorListener,
                         ProgressListener progressListener, DefaultRetryPolicy retryPolicy) {
        RequestManager.instance().post(url, param, listener, errorListener, progressListener, retryPolicy);
    }

    public void httpPost(String url, RequestParam param,
                         ResponseListener<String> listener,
                         ResponseErrorListener errorListener) {
        // Passes null for both the progress listener and the retry policy.
        httpPost(url, param, listener, errorListener, null, null);
    }

    public void download(final String url,
                         final String savePath,
                         ResponseListener<String> listener,
                         ResponseErrorListener errorListener,
                         ProgressListener progressListener, boolean shouldCache) {
        // shouldCache is forwarded unchanged; savePath is the target path handed to
        // RequestManager.
        RequestManager.instance().download(url, savePath, listener, errorListener, progressListener, shouldCache);
    }

    public void cleanHttpCache(ResponseListener<Object> response, ResponseErrorListener errorListener) {
        // Results arrive through the given listeners rather than a return value, as in
        // shrinkHttpCache.
        RequestManager.instance().cleanCache(response, errorListener);
    }

    public void shrinkHttpCache(ResponseListener<Object> response, ResponseErrorListener errorListener) {
        RequestManager.instance().shrinkCache(response, errorListener);
    }
}
