/*
 * A multipart POST request for sending crash data. Its three constructors pass their arguments
 * unchanged to MultipartPostRequest, with optional progress listener and retry policy. The one
 * change is that pushProgress is empty, so progress passed through it is dropped, even when a
 * ProgressListener is given.
 */
package com.yy.ent.cherry.ext.crash;

import com.yy.ent.cherry.ext.http.DefaultRetryPolicy;
import com.yy.ent.cherry.ext.http.MultipartPostRequest;
import com.yy.ent.cherry.ext.http.ProgressListener;
import com.yy.ent.cherry.ext.http.RequestParam;
import com.yy.ent.cherry.ext.http.ResponseErrorListener;
import com.yy.ent.cherry.ext.http.ResponseListener;

/**
 * 网络线程的请求
 * 1.上报数据，不使用进度条
 */
public class CrashHttpRequest extends MultipartPostRequest {


    public CrashHttpRequest(String url, RequestParam request, ResponseListener successListener, ResponseErrorListener
            errorListener) {
        super(url, request, successListener, errorListener);
    }


    public CrashHttpRequest(String url, RequestParam request, ResponseListener successListener, ResponseErrorListener
            errorListener, ProgressListener progressListener) {
        super(url, request, successListener, errorListener, progressListener);
    }


    public CrashHttpRequest(String url, RequestParam param, ResponseListener listener, ResponseErrorListener
            errorListener, ProgressListener progressListener, DefaultRetryPolicy retryPolicy) {
        // The only constructor that accepts a retry policy; the other two leave it to the
        // superclass.
        super(url, param, listener, errorListener, progressListener, retryPolicy);
    }

    /**
     * Empty override, so progress calls from the superclass do nothing here.
     */
    @Override
    public void pushProgress(long progress, long size) {
        ///////// 不需要提供进度
    }

}
