/*
 * When playback finishes, turns recording off on the renderer of SdkSettings' surface view, then
 * reports completion to the controller with true. The renderer stops the encoder on its next
 * frame.
 */
package com.yy.ent.yycvsdk.camera;

import android.media.MediaPlayer;

import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.yycvsdk.config.SdkSettings;

/**
 * replay
 * 
 */
final class ReplayRecordListener implements MediaPlayer.OnCompletionListener {

	final CameraController controller;

	ReplayRecordListener(CameraController controller) {
		this.controller = controller;
	}

	@Override
	public void onCompletion(final MediaPlayer mp) {
		MLog.info(controller.tag, "-------------rePlayToRecord onCompletion-------------");
		MLog.info(controller.tag, "-----------------------setRecordingEnabled false--------------------");
		SdkSettings.getInstance().getSurfaceView().getRenderer().setRecording(false);
		controller.onPlaybackComplete(true);
	}

}
