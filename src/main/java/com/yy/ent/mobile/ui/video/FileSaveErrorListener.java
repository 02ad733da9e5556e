/*
 * On a failed file write, posts a FileSaveFailTask through the entry's manager, so the failure for
 * this ByteSegment is handled as a posted task rather than inside the error callback.
 */
package com.yy.ent.mobile.ui.video;

import com.yy.ent.cherry.ext.file.FileRequestException;
import com.yy.ent.cherry.ext.file.FileResponseErrorListener;

final class FileSaveErrorListener implements FileResponseErrorListener {
    final VideoCacheSaveEntry saveEntry;
    final VideoCacheSaveEntry.ByteSegment callback;

    FileSaveErrorListener(VideoCacheSaveEntry entry, VideoCacheSaveEntry.ByteSegment segment) {
        saveEntry = entry;
        callback = segment;
    }

    public final void onErrorResponse(FileRequestException exception) {
        saveEntry.manager.postTask(new FileSaveFailTask(this));
    }
}
