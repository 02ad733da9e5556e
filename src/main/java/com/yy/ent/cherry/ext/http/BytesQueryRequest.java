/*
 * Returns the raw response body unchanged, wrapped in a BytesWrapper. Cache headers are parsed
 * through the request's cache controller.
 */
package com.yy.ent.cherry.ext.http;

public class BytesQueryRequest<T> extends BaseRequest {
    /**
     * @param url              请求url
     * @param responseListener 成功回调
     * @param errorListener    错误回调
     * @param progressListener 进度回调
     */
    public BytesQueryRequest(Cache cache, String url, ResponseListener responseListener, ResponseErrorListener errorListener, ProgressListener progressListener) {
        super(cache, url, responseListener, errorListener, progressListener);
    }

    /**
     * Holder that lets the byte payload travel as a single result object.
     */
    public static class BytesWrapper {
        public byte[] data;
    }

    @Override
    public void parseDataToResponse(ResponseData response) {
        HttpLog.v(this.getClass().getName() + " parse network response");
        BytesWrapper bytesWrapper = new BytesWrapper();
        // Stores the response's own array reference rather than a copy.
        bytesWrapper.data = response.data;
        mResponse = Response.success(bytesWrapper, HttpHeaderParser.parseCacheHeaders(response, mCacheController,this));
    }
}
