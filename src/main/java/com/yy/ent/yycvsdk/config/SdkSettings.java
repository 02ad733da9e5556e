/*
 * Holds process-wide SDK options in one shared instance that the renderer, the filter drawing and
 * the record tasks read back. The mode drives the renderer. Mode 0 crops the preview through the
 * MVP scale and sends camera setup from onSurfaceChanged; any other mode keeps the scale at 1, and
 * mode 1 sends it from onSurfaceCreated. Surface size, surface view and encode listener start as 0
 * or null and must be set before the code that reads them runs.
 */
package com.yy.ent.yycvsdk.config;

import com.yy.ent.yycvsdk.RecordListener;
import com.yy.ent.yycvsdk.widget.CameraSurfaceView;

/**
 * @Description sdk设置类
 */
public final class SdkSettings {

	private static SdkSettings instance;

	/**
     * camera id
     */
	private int cameraId = 0;

	/**
     * 内置|外置摄像头
     */
	private int cameraFacing = 0;

	/**
	 * 采样帧率
	 */
	private int frameRate = 25;

	/**
	 * 是否支持软编录制
	 */
	private boolean recordingEnabled = true;

	/**
	 * 0直播模式 | 1录制模式
	 */
	private int mode = 0;

	/**
	 * 是否镜像
	 */
	private boolean mirrored = false;

	/**
	 * 是否自动聚焦
	 */
	private boolean autoFocus = true;

	/**
	 * 是否需要音频采集
	 */
	private boolean audioEnabled = true;

	/**
	 * SDK的版本信息 x.y.z
	 */
	private String sdkVersion = "1.0.20";

	private CameraSurfaceView surfaceView;
	private float ratio;
	
	/**
	 * Read by the renderer in onSurfaceCreated and onSurfaceChanged for the viewport and the
	 * aspect ratios.
	 */
	private int surfaceWidth;
	private int surfaceHeight;

	private RecordListener encodeListener;

	private boolean recording;
	private int maxTime;
	private boolean segmentEmpty = true;
	private boolean multiple;
	private boolean ready;

	/**
	 * Created on the first call and returned unchanged on every later call.
	 */
	public static SdkSettings getInstance() {
		if (instance == null) {
			instance = new SdkSettings();
		}
		return instance;
	}

	public final void setRecordingEnabled(boolean recordingEnabled) {
		this.recordingEnabled = recordingEnabled;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final int getMode() {
		return mode;
	}

	public final void setSurfaceView(CameraSurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	/**
	 * ReplayRecordListener reaches the renderer through this view, so it must be set before
	 * playback completes.
	 */
	public final CameraSurfaceView getSurfaceView() {
		return surfaceView;
	}

	public final void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public final float getRatio() {
		return ratio;
	}

	public final void setMirrored(boolean mirrored) {
		this.mirrored = mirrored;
	}

	public final boolean isMirrored() {
		return mirrored;
	}

	public final void setAutoFocus(boolean autoFocus) {
		this.autoFocus = autoFocus;
	}

	public final boolean isAutoFocus() {
		return autoFocus;
	}

	/**
	 * 只在模式0下生效
	 */
	public final void setAudioEnabled(boolean audioEnabled) {
		// Ignored unless mode is 0 at call time, so setMode has to come first.
		if (mode == 0) {
			this.audioEnabled = audioEnabled;
		}
	}

	public final boolean isAudioEnabled() {
		return audioEnabled;
	}

	public final int getSurfaceHeight() {
		return surfaceHeight;
	}

	public final int getSurfaceWidth() {
		return surfaceWidth;
	}

	
	public final void setSurfaceHeight(int surfaceHeight) {
		this.surfaceHeight = surfaceHeight;
	}
    
	public final void setSurfaceWidth(int surfaceWidth) {
		this.surfaceWidth = surfaceWidth;
	}

	public final RecordListener getEncodeListener() {
		return encodeListener;
	}

	/**
	 * Start and stop encode tasks call this listener directly.
	 */
	public final void setEncodeListener(RecordListener encodeListener) {
		this.encodeListener = encodeListener;
	}

	public final void setRecording(boolean recording) {
		this.recording = recording;
	}

	public final boolean isRecording() {
		return recording;
	}

	public final void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}

	public final void setMaxTime(int maxTime) {
		this.maxTime = maxTime;
	}

	public final void setSegmentEmpty(boolean segmentEmpty) {
		this.segmentEmpty = segmentEmpty;
	}

	public final void setMultiple(boolean multiple) {
		this.multiple = multiple;
	}

	public final boolean isMultiple() {
		return multiple;
	}

	/**
	 * Set by AvcCodecHolder once it knows whether an H.264 encoder can be created.
	 */
	public final void setReady(boolean ready) {
		this.ready = ready;
	}

	public final boolean isReady() {
		return ready;
	}
}
