package com.yy.ent.cherry.ext.file;

/**
 * Callback interface for delivering parsed responses.
 */
public interface FileResponseListener<T> {
    /**
     * Called when a response is delivered.
     * @param response The parsed response.
     */
    public void onResponse(T response);
}
