/*
 * Controls the camera preview and turns a finished raw recording into the filtered preview file.
 * save() closes the camera, lets the encode listener prepare recording, then plays the raw file
 * into the renderer's SurfaceTexture so each frame is drawn and encoded again.
 * ReplayRecordListener reports the end of playback, and onPlaybackComplete frees the player. On
 * failure recording is turned off and the same cleanup runs.
 */
package com.yy.ent.yycvsdk.camera;

import android.media.MediaPlayer;
import android.view.Surface;

import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.yycvsdk.config.SdkSettings;
import com.yy.ent.yycvsdk.video.VideoEncoderManager;

/**
 * 相机控制: preview on and off, and save: the recorded raw file is played back into the
 * renderer's texture and recorded again through the current filter into the preview file.
 */
public final class CameraController {

	final String tag = "CameraController";

	/**
	 * All camera and renderer work goes through this handler; the controller only owns the replay
	 * player.
	 */
	private final CameraHandler handler;

	private MediaPlayer player;

	public CameraController(CameraHandler handler) {
		this.handler = handler;
	}

	public void startPreview() {
		handler.startPreview();
	}

	public void stopPreview() {
		handler.stopPreview();
	}

	public int getPreviewWidth() {
		return handler.getPreviewWidth();
	}

	public int getPreviewHeight() {
		return handler.getPreviewHeight();
	}

	/**
	 * The encode listener prepares the preview-file encoder and turns recording on
	 * (onDecoderStopped), then the raw file plays into the texture until ReplayRecordListener
	 * turns recording off.
	 */
	public void save() {
		MLog.info(tag, "save in...");
		// The camera is closed first because a SurfaceTexture takes frames from only one producer
		// at a time, and the replay player must feed it.
		handler.closeCamera();
		SdkSettings.getInstance().getEncodeListener().onDecoderStopped();
		VideoEncoderManager manager = VideoEncoderManager.getInstance();
		// Any player left from an earlier save is freed before a new one is made.
		release();
		try {
			player = new MediaPlayer();
			player.setDataSource(manager.getBaseDir() + manager.getCameraRecordFile());
			player.setSurface(new Surface(handler.getSurfaceTexture()));
			player.setOnCompletionListener(new ReplayRecordListener(this));
			player.prepare();
			player.start();
		} catch (Exception e) {
			MLog.error(tag, "rePlayToRecord failed", e);
			// With the replay failed no frames will come, so recording is switched off here rather
			// than by ReplayRecordListener.
			handler.setRecording(false);
			onPlaybackComplete(false);
		}
		MLog.info(tag, "save out");
	}

	/**
	 * @param replayed true when the replay reached its end and recording was turned off
	 */
	void onPlaybackComplete(boolean replayed) {
		MLog.info(tag, "onPlaybackComplete replayed=" + replayed);
		// Runs after a replay or after a failed start; either way the player is freed and set to
		// null.
		release();
	}

	public void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
