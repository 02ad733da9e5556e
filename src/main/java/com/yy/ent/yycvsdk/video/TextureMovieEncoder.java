/*
 * The call order is startRecording on a GL thread, then frameAvailable once per preview frame,
 * then stopRecording. updateSharedContext moves the input surface when the preview context is
 * rebuilt. frameAvailable saves the caller's current EGL display, surfaces and context, switches
 * to the encoder surface to draw and drain, and then restores them so the preview keeps drawing.
 * The setters only record the filter choice and its parameters; the filter itself is built lazily
 * in frameAvailable, where the encoder context is current. The static callback and encodeResult
 * are shared by every instance.
 */
package com.yy.ent.yycvsdk.video;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;

import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.yycvsdk.RecordListener;
import com.yy.ent.yycvsdk.common.CommonParam;
import com.yy.ent.yycvsdk.config.SdkSettings;
import com.yy.ent.yycvsdk.filter.FilterManager;
import com.yy.ent.yycvsdk.filter.GlFilter;

/**
 * 视频编码: encodes the preview texture into an MP4 on the renderer's GL thread. Each frame is
 * drawn with the current filter onto the encoder's input surface (an EGL context that shares the
 * preview's textures), then the encoder output is drained into the muxer. Results and errors
 * reach the encode listener on the main thread.
 */
public final class TextureMovieEncoder {
    private static final String TAG = "TextureMovieEncoder";

    /**
     * Told when the file is written (EncoderFlushTask) and of errors (VideoEncoderErrorTask).
     */
    static RecordListener callback;

    /**
     * Path of the last file the encoder finished.
     */
    static String encodeResult;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private VideoEncoderCore videoEncoder;
    private EglCore eglCore;
    private SurfaceEglWindow inputWindow;
    private GlFilter filter;
    /**
     * filterType is what the caller asked for, and drawnType is what the live filter was built
     * for. A mismatch, or null after setFilterParams, makes frameAvailable rebuild the filter.
     */
    private FilterManager.FilterType filterType = FilterManager.FilterType.Normal;
    private FilterManager.FilterType drawnType;
    /**
     * These are passed unchanged to FilterManager.createFilter; their meaning lies in the filter.
     */
    private int filterParam1 = 100;
    private int filterParam2 = 28;
    private int filterParam3 = 5;
    /**
     * Vertex transform handed to the filter; it stays identity until setScale is called.
     */
    private final float[] mvpMatrix = new float[16];
    private int textureId;
    private int width;
    private int height;
    /**
     * Comes from setOutputPath or, failing that, from the config at start; it is cleared on stop
     * so the next start picks it again.
     */
    private String outputPath;
    /**
     * Guards frameAvailable, stopRecording and updateSharedContext; it becomes true only after the
     * encoder and EGL setup succeed.
     */
    private boolean recording;
    private boolean paused;
    private boolean mirrored;
    private RecordListener frameListener;

    public TextureMovieEncoder(Context context) {
        this.context = context;
        Matrix.setIdentityM(mvpMatrix, 0);
    }

    /**
     * Creates the encoder for the output's file and an input surface in a context shared with
     * the caller's.
     */
    public void startRecording(VideoOutput output, int textureId) {
        EncoderConfig config = output.config;
        this.textureId = textureId;
        this.width = config.width;
        this.height = config.height;
        // A path set earlier by setOutputPath is kept. That path is what the failure callback and
        // encodeResult report, while the encoder itself is built from config.outputFile.
        if (outputPath == null) {
            outputPath = config.outputFile.getPath();
        }
        MLog.info(TAG, "startRecording " + outputPath + " " + width + "x" + height);
        // On failure nothing is recording: the creation callback and the listener are told
        // (through VideoEncoderErrorTask with status 0, not end of stream), and later frames
        // return at once.
        try {
            videoEncoder = new VideoEncoderCore(width, height, config.bitRate, config.outputFile);
        } catch (Exception e) {
            MLog.error(TAG, "create encoder failed", e);
            CreateEncoderCallBack cb = CommonParam.getInstance().getCreateEncoderCb();
            if (cb != null) {
                cb.onCreateEncoderError(outputPath);
            }
            mainHandler.post(new VideoEncoderErrorTask(this, new VideoEncoderException(0, false, e), true));
            return;
        }
        // The new context shares objects with the output's context, so the preview's textureId can
        // be drawn here. The encoder's input Surface backs the window.
        eglCore = new EglCore(output.getEglContext());
        inputWindow = new SurfaceEglWindow(eglCore, videoEncoder.getInputSurface());
        recording = true;
        if (frameListener != null) {
            mainHandler.post(new RecordStateTask(frameListener, true));
        }
    }

    /**
     * Sends end of stream, drains the rest into the file and hands its path to the listener.
     */
    public void stopRecording() {
        if (!recording) {
            return;
        }
        // Cleared first, so any later frameAvailable call or a second stop returns at once.
        recording = false;
        // drain(true) signals end of stream and empties the encoder before it is released. A drain
        // error goes to the listener, and the release still follows.
        drain(true);
        videoEncoder.release();
        videoEncoder = null;
        // The filter's GL objects are destroyed before the window and context they were built in
        // are released.
        if (filter != null) {
            filter.destroy();
            filter = null;
        }
        inputWindow.release();
        inputWindow = null;
        eglCore.release();
        eglCore = null;
        // Set before EncoderFlushTask is posted, so the task reads this file's path.
        encodeResult = outputPath;
        outputPath = null;
        MLog.info(TAG, "stopRecording " + encodeResult);
        if (frameListener != null) {
            mainHandler.post(new RecordStateTask(frameListener, false));
        }
        if (callback != null) {
            mainHandler.post(new EncoderFlushTask());
        }
    }

    /**
     * The preview's GL context was recreated: the input surface moves to a context shared with
     * the new one.
     */
    public void updateSharedContext(EGLContext sharedContext) {
        if (!recording) {
            return;
        }
        // Only the EGL surface is dropped; the window and the encoder's Surface stay and are
        // attached to the new core.
        inputWindow.releaseSurface();
        // Dropped rather than destroyed; the next frameAvailable finds it null and builds a new
        // one in the new context.
        filter = null;
        eglCore.release();
        eglCore = new EglCore(sharedContext);
        inputWindow.setEglContext(eglCore);
    }

    public void frameAvailable(float[] texMatrix, long timestampNanos, long timeOffset) {
        // Paused frames are not encoded at all, so no timestamps are sent for them.
        if (!recording || paused) {
            return;
        }
        // Saved here and restored at the end, because makeCurrent below replaces the caller's EGL
        // state on this thread.
        EGLDisplay display = EGL14.eglGetCurrentDisplay();
        EGLSurface draw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        EGLSurface read = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        EGLContext previous = EGL14.eglGetCurrentContext();
        inputWindow.makeCurrent();
        // The filter is created here rather than in the setters because its GL calls need the
        // encoder context to be current.
        if (filter == null || drawnType != filterType) {
            if (filter != null) {
                filter.destroy();
            }
            filter = FilterManager.createFilter(filterType, context, filterParam1, filterParam2, filterParam3);
            drawnType = filterType;
        }
        // The viewport and the input size follow the encoder's dimensions, not the preview's.
        GLES20.glViewport(0, 0, width, height);
        filter.onInputSizeChanged(width, height);
        SdkSettings settings = SdkSettings.getInstance();
        filter.draw(mvpMatrix, settings, settings.getSurfaceView(), settings.isAutoFocus(), settings.getRatio(),
                texMatrix, settings.getMode(), textureId, mirrored);
        // For example, a timestamp of 5_000_000_000 ns with an offset of 1_000_000_000 stamps the
        // frame at 4 s.
        inputWindow.setPresentationTime(timestampNanos - timeOffset);
        // Swapping submits the frame to the encoder's Surface. drain(false) then moves whatever
        // output is ready without waiting for end of stream.
        inputWindow.swapBuffers();
        drain(false);
        EGL14.eglMakeCurrent(display, draw, read, previous);
    }

    /**
     * Encoder errors are posted to the main thread as VideoEncoderErrorTask instead of being
     * thrown, so the GL thread keeps running. endOfStream tells the task whether this was the
     * final drain.
     */
    private void drain(boolean endOfStream) {
        try {
            videoEncoder.drainEncoder(endOfStream);
        } catch (VideoEncoderException e) {
            mainHandler.post(new VideoEncoderErrorTask(this, e, endOfStream));
        }
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    /**
     * mirrored is read now, so setMirrored has to come before setScale to flip X here. For
     * example, scale (1, 1) while mirrored gives an X scale of -1.
     */
    public void setScale(float scaleX, float scaleY) {
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.scaleM(mvpMatrix, 0, mirrored ? -scaleX : scaleX, scaleY, 1.0f);
    }

    /**
     * Takes effect on the next frame, because the stored type no longer matches drawnType;
     * updateFilter does the same.
     */
    public void setFilter(FilterManager.FilterType type) {
        filterType = type;
    }

    public void updateFilter(FilterManager.FilterType type) {
        filterType = type;
    }

    public void setFilterParams(int param1, int param2, int param3) {
        filterParam1 = param1;
        filterParam2 = param2;
        filterParam3 = param3;
        // rebuilt on the next frame, while the encoder's context is current
        drawnType = null;
    }

    /**
     * Static, so the listener is shared by every encoder instance.
     */
    public void setEncodeListener(RecordListener listener) {
        callback = listener;
    }

    public void setOutputPath(String path) {
        outputPath = path;
    }

    /**
     * While paused, frameAvailable returns before touching EGL.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public void setFrameListener(RecordListener listener) {
        frameListener = listener;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Posted through the main handler, so onRecordStateChanged always runs on the main thread.
     */
    private static final class RecordStateTask implements Runnable {
        private final RecordListener listener;
        private final boolean recording;

        RecordStateTask(RecordListener listener, boolean recording) {
            this.listener = listener;
            this.recording = recording;
        }

        @Override
        public void run() {
            listener.onRecordStateChanged(recording);
        }
    }
}
