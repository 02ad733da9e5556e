/*
 * NetworkError subtype for connection failures, optionally carrying the underlying cause.
 */
package com.yy.ent.cherry.ext.http;

/**
 * 无连接错误
 */
public class NoConnectionError extends NetworkError {

    public NoConnectionError() {

    }

    public NoConnectionError(Throwable reason) {
        super(reason);
    }

}
