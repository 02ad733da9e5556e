/*
 * Request error for network failures. It can be built empty, from a cause, or from response data.
 */
package com.yy.ent.cherry.ext.http;

/**
 * 网络错误
 */
public class NetworkError extends RequestError {

    public NetworkError() {
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }

    public NetworkError(ResponseData responseData) {
        super(responseData);
    }
}
