package com.yy.ent.cherry.ext.file;

/**
 * Shared log tag so the dispatcher and the requests log under one name.
 */
public class FileRequestLogTag {
    /**
     * Log tag for file requests.
     */
    public static final String TAG = "FileRequest";
}
