/*
 * Wraps a single MediaPlayer kept in static fields behind a lazily created singleton.
 * setDataSource resets the player and prepares it synchronously, and play starts only after that
 * prepare succeeded. stop, while playing, and release free the player and clear the singleton, so
 * the next getInstance creates a fresh one. Every method checks mp, so an old instance does
 * nothing once the player has been released.
 */
package com.yy.ent.mobile.ui.discover;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.yy.ent.cherry.util.log.MLog;

public class YPlayer {
	private static final String TAG = "YPMediaPlayer";
	private static YPlayer yPlayer;
	private static MediaPlayer mp;
	/**
	 * True only after the latest prepare succeeded; it is reset before each new source.
	 */
	private static boolean prepared;

	private YPlayer() {

	}

	public static YPlayer getInstance() {
		if (yPlayer == null) {
			yPlayer = new YPlayer();
			// 保证mp只实例化一次
			mp = new MediaPlayer();
			prepared = false;
		}
		return yPlayer;
	}

	/**
	 * 加载数据
	 */
	public void setDataSource(String url) {
		Log.d(TAG, url);
		if (mp != null) {
			mp.reset();
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			prepared = false;
			try {
				mp.setDataSource(url);
				// Blocks the calling thread until the source is ready; on failure prepared stays
				// false and play does nothing.
				mp.prepare();
				prepared = true;
			} catch (Exception e) {
				MLog.error(TAG, e);
			}

		}
	}

	// 播放
	public void play() {
		if (mp != null && prepared) {
			mp.start();
		}
	}

	// 定位
	public void seekTo(int nMsec) {
		if (mp != null) {
			mp.seekTo(nMsec);
		}
	}

	// 暂停
	public void pause() {
		if (isPlaying()) {
			if (mp != null) {
				mp.pause();
			}

		}
	}

	// 播放
	public void rePlay() {
		if (mp != null) {
			mp.start();
		}
	}

	// 停止
	public void stop() {
		// Acts only while playing, so a paused player is neither stopped nor released here.
		if (isPlaying()) {
			if (mp != null) {
				mp.stop();
			}

			mp.release();
			mp = null;
			yPlayer = null;
		}

	}

	public int getCurrentTime() {
		int i = 0;
		if (mp != null) {
			i = mp.getCurrentPosition();
		}
		return i;
	}

	public int getToalTime() {
		int i = 0;
		if (mp != null) {
			i = mp.getDuration();
		}
		return i;
	}

	public void seekToMusic(int seek) {
		if (mp != null) {
			mp.seekTo(seek);
			mp.start();
		}
	}

	public void release() {
		if (mp != null) {
			mp.release();
			mp = null;
			yPlayer = null;
		}

	}

	// 是否正在播放
	public boolean isPlaying() {
		boolean i = false;
		if (mp != null) {
			i = mp.isPlaying();
		}
		return i;
	}

}
