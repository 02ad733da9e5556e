/*
 * Receives the CacheException from a failed cache read; handlers may throw.
 */
package com.yy.ent.cherry.ext.cache;

public interface ErrorCallback {
    public void onError(CacheException exception) throws Exception;
}
