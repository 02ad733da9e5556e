/*
 * Handles a header response for a VideoCacheSaveEntry, copying the Etag value into redirectUrl and
 * Content-Length into totalLength.
 */
package com.yy.ent.mobile.ui.video;

import com.yy.ent.cherry.ext.http.ResponseListener;
import com.yy.ent.cherry.util.BlankUtil;
import com.yy.ent.cherry.util.log.MLog;

import java.util.Map;

final class ChecksumResponseListener implements ResponseListener {
    final VideoCacheSaveEntry saveEntry;

    ChecksumResponseListener(VideoCacheSaveEntry entry) {
        saveEntry = entry;
    }

    public final void onResponse(Object obj) {
        Map queryHeader = (Map) obj;
        MLog.verbose("video-cache-VideoCacheSaveEntry", "queryChecksumFromServer queryHeader return = %s ",
                queryHeader);
        // A blank map leaves the entry unchanged.
        if (!BlankUtil.isBlank(queryHeader)) {
            long totalLength = 0L;
            String checksum = null;
            // Both fields are written even after an error: if Content-Length is missing,
            // String.valueOf gives "null", Long.valueOf throws, and the entry gets the Etag with a
            // totalLength of 0.
            try {
                checksum = String.valueOf(queryHeader.get("Etag"));
                MLog.info("video-cache-VideoCacheSaveEntry", "queryChecksumFromServer checksum = %s ", checksum);
                totalLength = Long.valueOf(String.valueOf(queryHeader.get("Content-Length")))
                        .longValue();
            } catch (Exception e) {
                MLog.error("video-cache-VideoCacheSaveEntry", "queryChecksumFromServer error", e);
            }
            saveEntry.redirectUrl = checksum;
            saveEntry.totalLength = totalLength;
        }
    }
}
