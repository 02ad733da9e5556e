/*
 * Wraps one EGL surface on an EglCore, and every method passes that surface to the core, so the
 * core has to stay alive while the surface is in use. createSurface has to come before
 * makeCurrent, swapBuffers and setPresentationTime. releaseSurface returns the object to the
 * no-surface state, so createSurface can be called again.
 */
package com.yy.ent.yycvsdk.video;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

/**
 * One EGL surface on an EglCore: made current, drawn, stamped and swapped by the encoder.
 */
public class EglRenderBase {
    protected EglCore eglCore;
    /**
     * EGL_NO_SURFACE means no surface yet, and createSurface checks for it to refuse a second
     * surface.
     */
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    protected EglRenderBase(EglCore eglCore) {
        this.eglCore = eglCore;
    }

    public void createSurface(Object surface) {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }
        eglSurface = eglCore.createWindowSurface(surface);
    }

    public void releaseSurface() {
        eglCore.releaseSurface(eglSurface);
        eglSurface = EGL14.EGL_NO_SURFACE;
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public boolean swapBuffers() {
        return eglCore.swapBuffers(eglSurface);
    }

    public void setPresentationTime(long nsecs) {
        eglCore.setPresentationTime(eglSurface, nsecs);
    }
}
