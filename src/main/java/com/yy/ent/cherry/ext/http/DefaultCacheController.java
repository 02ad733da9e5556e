/*
 * Pass-through controller that returns the cache entry exactly as received.
 */
package com.yy.ent.cherry.ext.http;

public class DefaultCacheController implements CacheController {
    @Override
    public Cache.Entry onIntercept(Request request, Cache.Entry entry) {
        return entry;
    }
}
