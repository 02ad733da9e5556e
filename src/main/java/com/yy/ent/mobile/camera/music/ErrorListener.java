/*
 * Logs MediaPlayer errors with their what and extra codes, then forwards them to the MusicPlayer's
 * listener.
 */
package com.yy.ent.mobile.camera.music;

import android.media.MediaPlayer;

import com.yy.ent.cherry.util.log.MLog;

final class ErrorListener implements MediaPlayer.OnErrorListener {

	/**MusicPlayer对象*/
	final MusicPlayer musicPlayer;

	ErrorListener(MusicPlayer musicPlayer) {
		this.musicPlayer = musicPlayer;
	}
	
	/**
	 * 音频播放错误回调
	 */
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		MLog.error("MusicPlayer", "MediaPlayer.OnError  what=%d,extra=%d", what,extra);
		// Returning true marks the error as handled. Returning false when there is no listener
		// lets MediaPlayer go on to call its completion listener as well.
		if (musicPlayer.listener != null) {
			musicPlayer.listener.onError();
			return true;
		} else {
			return false;
		}
	}
}
