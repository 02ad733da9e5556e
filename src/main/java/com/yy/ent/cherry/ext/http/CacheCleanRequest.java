/*
 * Runs Cache.clear on a dispatcher thread through the normal request pipeline, so the caller's
 * thread is not blocked. Caching is off, so the processor neither reads nor stores an entry for
 * the placeholder URL; the priority is raised to HIGH.
 */
package com.yy.ent.cherry.ext.http;

/**
 * Empties the cache on a dispatcher thread and then calls the listener (with null).
 */
public class CacheCleanRequest extends BaseRequest<Object> {

    public CacheCleanRequest(Cache cache, ResponseListener<Object> listener, ResponseErrorListener errorListener) {
        super(cache, "cache://clean", listener, errorListener);
        setShouldCache(false);
        setPriority(Priority.HIGH);
    }

    @Override
    public ResponseData performRequest() {
        mCache.clear();
        // The empty data only satisfies the pipeline; parseDataToResponse ignores it.
        return new ResponseData(new byte[0]);
    }

    @Override
    public void parseDataToResponse(ResponseData response) {
        mResponse = Response.success(null, null);
    }
}
