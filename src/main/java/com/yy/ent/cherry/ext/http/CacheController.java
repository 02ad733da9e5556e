/*
 * Hook that may adjust or replace a request's cache entry.
 */
package com.yy.ent.cherry.ext.http;

public interface CacheController {
    Cache.Entry onIntercept(Request request, Cache.Entry entry);
}
