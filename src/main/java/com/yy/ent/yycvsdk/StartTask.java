/*
 * Prepares the encoder for a new camera recording and is run from the surface view's queue by
 * YyCvSdk.startRecord. Width and height start at 480 by 640 and go through the handler's adjust
 * methods; the bitrate stays 4000000. The output file is the base directory plus the camera record
 * file name, which startRecord sets to a timestamped _raw.mp4 name just before queuing.
 */
package com.yy.ent.yycvsdk;

import java.io.File;

import com.yy.ent.yycvsdk.camera.CameraHandler;
import com.yy.ent.yycvsdk.video.EncoderConfig;
import com.yy.ent.yycvsdk.video.VideoEncoderManager;

final class StartTask implements Runnable {

    final YyCvSdk owner;
    final int width;
    final int height;
    final int bitrate;
    StartTask(final YyCvSdk owner) {
        this.owner = owner;
        width = 480;
        height = 640;
        bitrate = 4000000;
    }

    @Override
    public final void run() {
        CameraHandler cameraHandler = owner.surfaceView.getCameraHandler();
        // Both adjust calls get the same (width, height) pair, and the handler decides each
        // dimension.
        final int w = cameraHandler.adjustWidth(width, height);
        final int h = cameraHandler.adjustHeight(width, height);
        cameraHandler.prepareEncoder(new EncoderConfig(
                new File(VideoEncoderManager.getInstance().getBaseDir()
                        + VideoEncoderManager.getInstance().getCameraRecordFile()), w, h, bitrate));
    }
}
