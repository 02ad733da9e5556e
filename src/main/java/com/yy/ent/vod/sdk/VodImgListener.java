/*
 * Handles cover-image upload callbacks. In onError, an error code of 0 posts update_img with the
 * result info text, and any other code posts update_img_error. Progress is only logged, so the UI
 * hears nothing until the upload ends.
 */
package com.yy.ent.vod.sdk;

import com.zalsaza.vod.UploadCallback;
import com.zalsaza.vod.task.TaskResult;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.util.log.MLog;

public final class VodImgListener implements UploadCallback {

    private static final Object TAG = VodImgListener.class.getSimpleName();

    @Override
    public final void onError(TaskResult result) {
        MLog.info(TAG, "TaskResult=%s", result.getResultInfo());

        if (result.getErrorCode() == 0) {
            Cherry.notityUI("update_img", result.getResultInfo().toString());
        } else {
            Cherry.notityUI("update_img_error");
        }
    }

    @Override
    public final void onProgress(String s, int p) {
        MLog.info(TAG, "TaskProgress=%d", p);
    }
}
