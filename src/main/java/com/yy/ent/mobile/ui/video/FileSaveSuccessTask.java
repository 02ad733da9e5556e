/*
 * Reports a successful write through VideoCacheSaveEntry.onFileSaved with success true, the
 * segment, and the absolute saved-file path from the FilePutResult.
 */
package com.yy.ent.mobile.ui.video;

import com.yy.ent.cherry.ext.file.data.FilePutResult;

final class FileSaveSuccessTask implements Runnable {
    final FileSaveResponseListener listener;
    final FilePutResult result;

    FileSaveSuccessTask(FileSaveResponseListener saveListener, FilePutResult filePutResult) {
        listener = saveListener;
        result = filePutResult;
    }

    public final void run() {
        VideoCacheSaveEntry.onFileSaved(listener.saveEntry, true, listener.resultCallback, result.getSavedPath()
                .getAbsolutePath());
    }
}
