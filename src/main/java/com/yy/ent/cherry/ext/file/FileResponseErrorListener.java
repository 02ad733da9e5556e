package com.yy.ent.cherry.ext.file;

/**
 * Callback interface for delivering error responses.
 */
public interface FileResponseErrorListener {
    /**
     * Callback method that an error has been occurred with the
     * provided error code and optional user-readable message.
     */
    public void onErrorResponse(FileRequestException error);
}
