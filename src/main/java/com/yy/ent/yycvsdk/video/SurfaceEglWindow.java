/*
 * Wraps an Android Surface in an EGL window surface via the EglRenderBase helpers, and can rebuild
 * it for another EglCore.
 */
package com.yy.ent.yycvsdk.video;

import android.view.Surface;

public final class SurfaceEglWindow extends EglRenderBase {
    private Surface surface;
    private boolean ownsSurface;

    public SurfaceEglWindow(EglCore eglCore, Surface surface) {
        super(eglCore);
        createSurface(surface);
        this.surface = surface;
        // Always true here, so release also releases the Surface.
        this.ownsSurface = true;
    }

    public final void release() {
        releaseSurface();
        if (this.surface != null) {
            if (this.ownsSurface) {
                this.surface.release();
            }
            this.surface = null;
        }
    }

    public final void setEglContext(EglCore eglCore) {
        // Once released, the Surface is gone and no EGL surface can be rebuilt.
        if (this.surface == null) {
            throw new RuntimeException("not yet implemented for SurfaceTexture");
        }
        this.eglCore = eglCore;
        createSurface(this.surface);
    }
}
