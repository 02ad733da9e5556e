/*
 * Turns video upload callbacks into UI events. Despite its name, onError also reports success: an
 * error code of 0 posts video_update with the result info as a string, and any other code posts
 * update_error. Every progress report is forwarded as get_progress with its integer value.
 */
package com.yy.ent.vod.sdk;

import com.zalsaza.vod.UploadCallback;
import com.zalsaza.vod.task.TaskResult;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.util.log.MLog;

public final class VodEventListener implements UploadCallback {

    @Override
    public final void onError(TaskResult result) {
        MLog.info("VodEventListener", "TaskResult=%s,getResultCode=%s,s=%s", result.getResultInfo(), result.getErrorCode(), result.getErrorDescription());
        MLog.debug("VodEventListener", "errorDescription=%s", TaskResult.lookupDescription(result.getErrorCode()));

        // Zero is the only code treated as success.
        if (result.getErrorCode() == 0) {
            Cherry.notityUI("video_update", result.getResultInfo().toString());
        } else {
            Cherry.notityUI("update_error");
        }
    }

    @Override
    public final void onProgress(String s, int p) {
        MLog.debug("VodEventListener", s + ",progress=%d", p);
        Cherry.notityUI("get_progress", p);
    }
}
