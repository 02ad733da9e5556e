/*
 * Thrown by getDataDir when no data directory has been set. The constructors that take arguments
 * forward the message and cause to FileRequestException.
 */
package com.yy.ent.cherry.ext.file;

public class NoDataDirectoryException extends FileRequestException {
    public NoDataDirectoryException() {
    }

    public NoDataDirectoryException(String detailMessage) {
        super(detailMessage);
    }

    public NoDataDirectoryException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NoDataDirectoryException(Throwable throwable) {
        super(throwable);
    }
}
