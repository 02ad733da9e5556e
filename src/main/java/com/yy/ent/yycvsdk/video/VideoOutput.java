/*
 * Pairs an EncoderConfig with the preview's EGLContext. setEglContext has to be called before
 * TextureMovieEncoder.startRecording reads the context through the package-private getter.
 */
package com.yy.ent.yycvsdk.video;

import android.opengl.EGLContext;

/**
 * 录制输出: the encoder settings plus the preview's EGL context the encoder shares textures with.
 */
public final class VideoOutput {
    final EncoderConfig config;
    private EGLContext eglContext;

    public VideoOutput(EncoderConfig config) {
        this.config = config;
    }

    public void setEglContext(EGLContext eglContext) {
        this.eglContext = eglContext;
    }

    final EGLContext getEglContext() {
        return eglContext;
    }
}
