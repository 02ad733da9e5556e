/*
 * Checked exception for a failed file request; BaseFileRequest.postError logs it and passes it to
 * the error listener. The constructors only forward a message and a cause.
 */
package com.yy.ent.cherry.ext.file;

/**
 * Failure of a file request, delivered to its FileResponseErrorListener.
 */
public class FileRequestException extends Exception {

    public FileRequestException() {
    }

    public FileRequestException(String detailMessage) {
        super(detailMessage);
    }

    public FileRequestException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public FileRequestException(Throwable throwable) {
        super(throwable);
    }
}
