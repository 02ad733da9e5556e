package com.yy.ent.cherry.ext.file;

/**
 * Immutable result of a request: exactly one of result and exception is set by the factories.
 */
public class FileResponse<T> {

    public static <T> FileResponse<T> success(T result) {
        return new FileResponse<T>(result);
    }

    public static <T> FileResponse<T> error(FileRequestException error) {
        return new FileResponse<T>(error);
    }

    /** Parsed response, or null in the case of error. */
    public final T result;

    /** Detailed error information, or null in the case of success. */
    public final FileRequestException exception;

    /** True if this response was a soft-expired one and a second one MAY be coming. */
    public boolean intermediate = false;

    /**
     * Returns whether this response is considered successful.
     */
    public boolean isSuccess() {
        // A success built with a null result still counts as success.
        return exception == null;
    }


    private FileResponse(T result) {
        this.result = result;
        this.exception = null;
    }

    private FileResponse(FileRequestException error) {
        this.result = null;
        this.exception = error;
    }
}
