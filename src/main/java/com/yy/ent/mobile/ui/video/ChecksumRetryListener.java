/*
 * On a header request error, posts a ChecksumRetryTask through the entry's manager so that
 * fetchHeader runs again.
 */
package com.yy.ent.mobile.ui.video;

import com.yy.ent.cherry.ext.http.RequestError;
import com.yy.ent.cherry.ext.http.ResponseErrorListener;
import com.yy.ent.cherry.util.log.MLog;

final class ChecksumRetryListener implements ResponseErrorListener {
    final VideoCacheSaveEntry saveEntry;

    ChecksumRetryListener(VideoCacheSaveEntry entry) {
        saveEntry = entry;
    }

    public final void onErrorResponse(RequestError error) {
        MLog.error("video-cache-VideoCacheSaveEntry", "queryChecksumFromServer mQueryFileSizeRetryCount = %d",
                error, Integer.valueOf(saveEntry.retryCount));
        // retryCount values 0, 1 and 2 pass, so there are at most three retries; at 3 the error is
        // only logged.
        if (saveEntry.retryCount < 3) {
            MLog.error("video-cache-VideoCacheSaveEntry",
                    "queryChecksumFromServer error retry mQueryFileSizeRetryCount = %d ",
                    error, Integer.valueOf(saveEntry.retryCount));
            saveEntry.retryCount++;
            saveEntry.manager.postTask(new ChecksumRetryTask(this));
        }
    }
}
