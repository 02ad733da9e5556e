/*
 * Reports playback completion to the controller with false, leaving the renderer's recording flag
 * unchanged, unlike ReplayRecordListener.
 */
package com.yy.ent.yycvsdk.camera;

import android.media.MediaPlayer;

/**
 * 播放完成结束
 * 
 */
final class StopRecordingOnCompletion implements MediaPlayer.OnCompletionListener {

	final CameraController controller;

	StopRecordingOnCompletion(CameraController controller) {
		this.controller = controller;
	}

	@Override
	public void onCompletion(final MediaPlayer mp) {
		controller.onPlaybackComplete(false);
	}

}
