/*
 * Lets a request have its cache controller set and read back.
 */
package com.yy.ent.cherry.ext.http;

public interface CacheControlable {
    void setCacheController(CacheController cacheController);
    CacheController getCacheController();
}
