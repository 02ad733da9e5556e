/*
 * On a successful file write, casts the response to FilePutResult and posts a FileSaveSuccessTask
 * through the entry's manager, so onFileSaved runs as a posted task carrying this segment.
 */
package com.yy.ent.mobile.ui.video;

import com.yy.ent.cherry.ext.file.FileResponseListener;
import com.yy.ent.cherry.ext.file.data.FilePutResult;

final class FileSaveResponseListener implements FileResponseListener {
    final VideoCacheSaveEntry saveEntry;
    final VideoCacheSaveEntry.ByteSegment resultCallback;

    FileSaveResponseListener(VideoCacheSaveEntry entry,
            VideoCacheSaveEntry.ByteSegment segment) {
        saveEntry = entry;
        resultCallback = segment;
    }

    public final void onResponse(Object obj) {
        FilePutResult result = (FilePutResult) obj;
        saveEntry.manager.postTask(new FileSaveSuccessTask(this, result));
    }
}
