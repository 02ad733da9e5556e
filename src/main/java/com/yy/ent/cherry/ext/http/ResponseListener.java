/*
 * Callback that receives a request's result of type T.
 */
package com.yy.ent.cherry.ext.http;

public interface ResponseListener<T> {

    public void onResponse(T response);
}
