/*
 * A GLSurfaceView that wires the camera parts together at construction: the handler and renderer
 * are pointed at each other before the controller is built and the renderer is installed. It
 * registers itself in CommonParam so other code can reach it. The surface size goes to SdkSettings
 * before the GL thread sees it. Release closes the camera at once but frees GL resources on the GL
 * thread.
 */
package com.yy.ent.yycvsdk.widget;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import com.yy.ent.yycvsdk.camera.CameraController;
import com.yy.ent.yycvsdk.camera.CameraHandler;
import com.yy.ent.yycvsdk.camera.CameraRecordRenderer;
import com.yy.ent.yycvsdk.common.CommonParam;
import com.yy.ent.yycvsdk.config.SdkSettings;

/**
 * 相机预览视图: a GLES 2 surface drawn by CameraRecordRenderer, with the camera handler and
 * controller that go with it. Tasks queued with queueEvent run on its GL thread.
 */
public class CameraSurfaceView extends GLSurfaceView {

    private final CameraHandler cameraHandler;

    private final CameraRecordRenderer renderer;

    private final CameraController cameraController;

    public CameraSurfaceView(Context context) {
        super(context);
        // This has to come before setRenderer, because GLSurfaceView rejects it afterwards.
        setEGLContextClientVersion(2);
        cameraHandler = new CameraHandler();
        renderer = new CameraRecordRenderer(context, cameraHandler);
        // The handler needs the renderer and the renderer needs the handler, so both exist before
        // either is used.
        cameraHandler.setRenderer(renderer);
        cameraController = new CameraController(cameraHandler);
        setRenderer(renderer);
        CommonParam.getInstance().setCaraSurfaceView(this);
    }

    /**
     * Only checks the permission and never requests it; the result is true just when CAMERA is
     * granted.
     */
    public static boolean hasCameraPermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The renderer reads the surface size from SdkSettings, so it is stored before the GL thread
     * learns of it.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        SdkSettings.getInstance().setSurfaceWidth(w);
        SdkSettings.getInstance().setSurfaceHeight(h);
        super.surfaceChanged(holder, format, w, h);
    }

    public CameraHandler getCameraHandler() {
        return cameraHandler;
    }

    public CameraController getCameraController() {
        return cameraController;
    }

    public CameraRecordRenderer getRenderer() {
        return renderer;
    }

    /**
     * Closes the camera; the renderer's texture and filter go on the GL thread.
     */
    public void release() {
        cameraHandler.closeCamera();
        // queueEvent hands the work to the GL thread, where the renderer's context is current; on
        // the calling thread it would have none.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.release();
            }
        });
    }
}
