/*
 * Reports a failed write through VideoCacheSaveEntry.onFileSaved with success false, the
 * listener's segment, and no saved path.
 */
package com.yy.ent.mobile.ui.video;

final class FileSaveFailTask implements Runnable {
    final FileSaveErrorListener errorListener;

    FileSaveFailTask(FileSaveErrorListener listener) {
        errorListener = listener;
    }

    public final void run() {
        VideoCacheSaveEntry.onFileSaved(errorListener.saveEntry, false, errorListener.callback, null);
    }
}
