/*
 * A checked exception with a message and an optional cause; it carries no extra data.
 */
package com.yy.ent.cherry.ext.cache;

/**
 * A cache read that failed, handed to an ErrorCallback.
 */
public class CacheException extends Exception {

    public CacheException(String message) {
        super(message);
    }

    public CacheException(String message, Throwable cause) {
        super(message, cause);
    }
}
