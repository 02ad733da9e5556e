/*
 * Network request whose body bytes are turned into a drawable by the injected DrawableParser. The
 * response carries the drawable and the request that produced it, together with cache metadata
 * taken from the response headers.
 */
package com.yy.ent.cherry.ext.image;

import com.yy.ent.cherry.ext.http.BaseRequest;
import com.yy.ent.cherry.ext.http.Cache;
import com.yy.ent.cherry.ext.http.HttpHeaderParser;
import com.yy.ent.cherry.ext.http.Response;
import com.yy.ent.cherry.ext.http.ResponseData;
import com.yy.ent.cherry.ext.http.ResponseErrorListener;
import com.yy.ent.cherry.ext.http.ResponseListener;

/**
 * 下载数据后交给 DrawableParser 生成 Drawable
 */
public class DrawableRequest extends BaseRequest<DrawableResponse> {

    protected DrawableParser mParser;

    public DrawableRequest(Cache cache, String url, ResponseListener<DrawableResponse> listener,
                           ResponseErrorListener errorListener, DrawableParser parser) {
        super(cache, url, listener, errorListener);
        mParser = parser;
    }

    @Override
    public void parseDataToResponse(ResponseData data) {
        DrawableResponse response = new DrawableResponse();
        // The parser receives the raw body, and nothing is sampled or put in the memory cache
        // here, unlike ImageRequest.
        response.drawable = mParser.parse(data.data);
        response.request = this;
        mResponse = Response.success(response,
                HttpHeaderParser.parseCacheHeaders(data, mCacheController, this));
    }
}
