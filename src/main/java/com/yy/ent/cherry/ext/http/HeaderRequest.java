/*
 * Request whose result is the response headers map rather than the body.
 */
package com.yy.ent.cherry.ext.http;

public class HeaderRequest<T> extends BaseRequest {

    public HeaderRequest(Cache cache, String url, ResponseListener responseListener, ResponseErrorListener errorListener) {
        super(cache, url, responseListener, errorListener);
        // Assigned after the super call so that HeaderNetwork replaces whatever network the base
        // request set up.
        this.mNetwork = new HeaderNetwork();
    }

    @Override
    public void parseDataToResponse(ResponseData response) {
        HttpLog.v(this.getClass().getName() + " parse network response");
        mResponse = Response.success(response.headers, HttpHeaderParser.parseCacheHeaders(response, mCacheController, this));
    }
}
