/*
 * Extends the ZalsaZaVOD upload client with two upload entry points. They differ only in the
 * boolean flag passed to the inherited upload and in the callback used: videos report to
 * VodEventListener and covers to VodImgListener.
 */
package com.yy.ent.vod.sdk;

import android.content.Context;

import com.zalsaza.vod.ZalsaZaVODClient;

public final class VodClient extends ZalsaZaVODClient {

    private VodEventListener videoListener;
    private VodImgListener imageListener;

    public VodClient(Context context, String appId, int appType, String appSign) {
        super(context, appId, appType, appSign);
        // One listener of each kind is made per client and reused by every upload; neither keeps
        // per-upload fields.
        videoListener = new VodEventListener();
        imageListener = new VodImgListener();
    }

    public final void uploadVideo(String path, String uploadedFileId) {
        // Passes true where uploadCover passes false; what the flag does is decided by the
        // inherited upload.
        this.upload(path, uploadedFileId, true, videoListener);
    }

    public final void uploadCover(String path, String uploadedFileId) {
        this.upload(path, uploadedFileId, false, imageListener);
    }

    public final void stopUpload(){
        // cancel is the inherited ZalsaZaVODClient call.
        this.cancel();
    }

}
