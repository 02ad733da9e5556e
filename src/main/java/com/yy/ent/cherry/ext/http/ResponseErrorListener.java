/*
 * Callback that receives the RequestError of a failed request.
 */
package com.yy.ent.cherry.ext.http;

public interface ResponseErrorListener {

    public void onErrorResponse(RequestError error);
}
