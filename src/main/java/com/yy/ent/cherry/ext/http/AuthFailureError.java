/*
 * RequestError subtype for refused requests. The ResponseData constructor keeps the server's
 * reply, which BaseNetwork uses for status 401 and 403.
 */
package com.yy.ent.cherry.ext.http;

/**
 * The server refused the request (HTTP 401 or 403), or the request could not build its
 * credentials or body.
 */
public class AuthFailureError extends RequestError {

    public AuthFailureError() {
    }

    public AuthFailureError(ResponseData response) {
        super(response);
    }

    public AuthFailureError(String message) {
        super(message);
    }
}
