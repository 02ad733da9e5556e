/*
 * Contract for a string key-value cache: reads return through callbacks, and writes take an
 * optional expiry time.
 */
package com.yy.ent.cherry.ext.cache;

public interface Cache {
    public void get(String key, ReturnCallback returnCallback);

    public void get(String key, ReturnCallback returnCallback, ErrorCallback errorCallback);

    public void put(String key, String value, long expiryTime);

    public void put(String key, String value);

    public void remove(String key);

    public void clear();
}
