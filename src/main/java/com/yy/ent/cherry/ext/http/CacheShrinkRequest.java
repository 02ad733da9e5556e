/*
 * Runs Cache.shrink on a dispatcher thread through the normal request pipeline. Caching is off, so
 * the processor neither reads nor stores an entry for the placeholder URL; the priority is raised
 * to HIGH.
 */
package com.yy.ent.cherry.ext.http;

/**
 * Shrinks the cache below its threshold on a dispatcher thread, then calls the listener (with
 * null).
 */
public class CacheShrinkRequest extends BaseRequest<Object> {

    public CacheShrinkRequest(Cache cache, ResponseListener<Object> listener, ResponseErrorListener errorListener) {
        super(cache, "cache://shrink", listener, errorListener);
        setShouldCache(false);
        setPriority(Priority.HIGH);
    }

    @Override
    public ResponseData performRequest() {
        mCache.shrink();
        // The empty data only satisfies the pipeline; parseDataToResponse ignores it.
        return new ResponseData(new byte[0]);
    }

    @Override
    public void parseDataToResponse(ResponseData response) {
        mResponse = Response.success(null, null);
    }
}
