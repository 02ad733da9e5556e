/*
 * A checked exception, thrown from performRequest, parseDataToResponse and RetryPolicy.retry. Only
 * the ResponseData constructor sets responseData; the message and cause forms leave it null.
 */
package com.yy.ent.cherry.ext.http;

/**
 * Base of every request failure handed to a ResponseErrorListener; keeps the server's response
 * when there was one.
 */
public class RequestError extends Exception {

    /** The response that caused the error, or null when none arrived. */
    public final ResponseData responseData;

    public RequestError() {
        responseData = null;
    }

    public RequestError(ResponseData response) {
        responseData = response;
    }

    public RequestError(String message) {
        super(message);
        responseData = null;
    }

    public RequestError(Throwable cause) {
        super(cause);
        responseData = null;
    }
}
