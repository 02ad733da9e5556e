package com.yy.ent.cherry.ext.file;

/**
 * Callback interface for delivering updates about the progress of a file to be downloaded/uploaded.
 */
public interface FileProgressListener {

    /**
     * Callback method that is called when the progress changes.
     */
    public void onProgress(FileProgressInfo progressInfo);
}
