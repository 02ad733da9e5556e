/*
 * Queued by YyCvSdk.onDecoderStopped to prepare the camera handler's encoder for the preview
 * recording. The output path is the encoder manager's base directory joined by plain string
 * concatenation to the preview record path, which onDecoderStopped sets just before queuing this
 * task. Size and bitrate come from the owner's videoWidth, videoHeight and videoBitrate, which
 * publish, saveLocation or resetRecord fill in.
 */
package com.yy.ent.yycvsdk;

import java.io.File;

import com.yy.ent.yycvsdk.video.EncoderConfig;
import com.yy.ent.yycvsdk.video.VideoEncoderManager;

final class PublishTask implements Runnable {

    final YyCvSdk owner;
    PublishTask(final YyCvSdk owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {

        owner.surfaceView.getCameraHandler().prepareEncoder(
                new EncoderConfig(
                        new File(
                                VideoEncoderManager.getInstance()
                                        .getBaseDir() +
                                        VideoEncoderManager.getInstance().getPreviewRecordPath())
                        , owner.videoWidth, owner.videoHeight, owner.videoBitrate));
    }
}
