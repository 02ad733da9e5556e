/*
 * Receives the string content of a cache read; handlers may throw.
 */
package com.yy.ent.cherry.ext.cache;

public interface ReturnCallback {
    public void onReturn(String content) throws Exception;
}
