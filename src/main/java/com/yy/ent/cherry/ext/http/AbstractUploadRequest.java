/*
 * Builds an upload request that is never cached, decodes the response body as text, and forwards
 * upload progress to a listener. The shorter constructors chain down to the six-argument one. That
 * constructor fills in defaults for a null parameter object and a null retry policy. Progress
 * reported through pushProgress is posted as a runnable to the request processor's handler.
 */
package com.yy.ent.cherry.ext.http;

import java.io.UnsupportedEncodingException;

/**
 * 上传文件的抽象Request
 */
public class AbstractUploadRequest<T> extends BaseRequest{
    protected RequestParam mRequestParam;
    protected ProgressListener mProgressListener;

    public AbstractUploadRequest(String url, RequestParam requestParam, ResponseListener<T> bl, ResponseErrorListener error) {
        this(url, requestParam, bl, error, null);
    }

    public AbstractUploadRequest(String url, RequestParam requestParam, ResponseListener<T> bl, ResponseErrorListener error, ProgressListener progressListener) {
        this(url, requestParam, bl, error, progressListener, null);
    }

    /**
     * A null rety falls back to a 6000 ms timeout, 3 retries and a 0.4 backoff multiplier. NoCache
     * together with setShouldCache(false) keeps uploads out of any cache.
     */
    public AbstractUploadRequest(String url, RequestParam requestParam, ResponseListener<T> bl, ResponseErrorListener error, ProgressListener progressListener, DefaultRetryPolicy rety) {
        super(new NoCache(), url, bl, error);
        // POST
        mMethod = 1;
        mProgressListener = progressListener;
        mRequestParam = requestParam;
        // A null requestParam is replaced with an empty DefaultRequestParam, so later code can use
        // mRequestParam without a null check.
        if (mRequestParam == null) {
            mRequestParam = new DefaultRequestParam();
        }
        setShouldCache(false);
        if (rety == null) {
            rety = new DefaultRetryPolicy(TIMEOUT_MS, MAX_RETRIES, BACKOFF_MULT);
        }
        setRetryPolicy(rety);
    }
    @Override
    public void parseDataToResponse(ResponseData response) {
        HttpLog.v(this.getClass().getName() + " parse network response url=" + mUrl);
        String parsed;
        try {
            // Decodes with the charset named in the response headers. If that charset is
            // unsupported, it falls back to the platform default charset.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        mResponse = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response, this));
    }



    /**
     * Progress is silently dropped until a request processor is attached, because nothing can be
     * posted before then.
     */
    public void pushProgress(long fileuploaded,long totail){
        if (mRequestProcessor != null) {
            mRequestProcessor.getHandler().post(new ProgressDeliveryRunnable(this, mProgressListener, new ProgressInfo(fileuploaded, totail)));
        }
    }

    @Override
    public int getThreshold() {
        // Each upload reports a fixed value of 1 under the UploadTraffic threshold type.
        return 1;
    }

    @Override
    public String getThresholdType() {
        return THRESHOLD_TYPE;
    }
    public static final String THRESHOLD_TYPE = "UploadTraffic";

    /** 读写超时，单位：毫秒 */
    public static final int TIMEOUT_MS = 6000;

    /** 最大重试次数 */
    public static final int MAX_RETRIES = 3;

    /** 退避乘数 */
    public static final float BACKOFF_MULT =0.4F;
}
