/*
 * Forwards the MediaPlayer completion event to the MusicPlayer's listener, reading the listener at
 * callback time and doing nothing when none is set.
 */
package com.yy.ent.mobile.camera.music;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
	/**MusicPlayer对象*/
	final MusicPlayer musicPlayer;
	
	CompletionListener(MusicPlayer musicPlayer) {
		this.musicPlayer = musicPlayer;
	}
	
	/**
	 * 音频播放后回调
	 */
	public final void onCompletion(MediaPlayer mp) {
		if (musicPlayer.listener != null) {
			musicPlayer.listener.onComplete();
		}
	}
	
}
