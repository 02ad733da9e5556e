/*
 * Makes an entry never expire by setting both ttl and softTtl to Long.MAX_VALUE, changing the
 * entry in place.
 */
package com.yy.ent.cherry.ext.http;

public class CacheForeverCacheController implements CacheController{

    @Override
    public Cache.Entry onIntercept(Request request, Cache.Entry entry) {
        entry.ttl = Long.MAX_VALUE;
        entry.softTtl = Long.MAX_VALUE;
        return entry;
    }


}
