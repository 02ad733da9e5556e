/*
 * Lazily created singleton that owns one shared FileProcessor. init builds that processor with a
 * single dispatcher thread and starts it, and submitFileRequest queues requests on it, so init
 * must run before any submit.
 */
package com.yy.ent.cherry.ext.file;

import android.content.Context;

/**
 * Manager
 */
public class FileRequestManager implements FileRequestPortal {

    private static FileRequestPortal mFactory = null;

    private FileProcessor mCommonProcessor;

    private FileRequestManager() {

    }

    public static synchronized FileRequestPortal instance() {
        if (mFactory == null) {
            mFactory = new FileRequestManager();
        }
        return mFactory;
    }

    @Override
    synchronized public void init(Context context) {
        mCommonProcessor = new DefaultFileProcessor(1,"File_");
        mCommonProcessor.start();
    }

    @Override
    public FileProcessor getCommonProcessor() {
        return mCommonProcessor;
    }
    @Override
    public FileRequest submitFileRequest(FileRequest request) {
        // Null requests are dropped and null is returned; otherwise the same request comes back
        // once it is queued.
        if (request == null) return null;
        mCommonProcessor.add(request);
        return request;
    }


}
