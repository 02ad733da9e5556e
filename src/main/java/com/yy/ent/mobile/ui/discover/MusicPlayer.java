/*
 * Static wrappers around one shared MediaPlayer. getInstance has to run first, because it creates
 * the player, and every other method does nothing while the player is null. release frees the
 * player and clears both fields, so the next getInstance builds a fresh one.
 */
package com.yy.ent.mobile.ui.discover;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.yy.ent.cherry.util.log.MLog;

/**
 * 音乐播放类（单例）
 */
public final class MusicPlayer {

	private static MediaPlayer player;
	private static MusicPlayer instance;

	private MusicPlayer() {
	}

	/**
	 * 获取单例对象
	 */
	public static MusicPlayer getInstance() {
		if (null == instance) {
			instance = new MusicPlayer();
			player = new MediaPlayer();
		}
		return instance;
	}

	/**
	 * 准备播放
	 * @param videoUrl
	 *            播放地址
	 */
	public static void prepare(String videoUrl) {
		Log.d("YPMediaPlayer", videoUrl);
		if (null != player) {
			player.reset();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				player.setDataSource(videoUrl);
				// prepare() is synchronous and blocks the calling thread; failures are only
				// logged, so a caller cannot tell whether start will play anything.
				player.prepare();
			} catch (Exception e) {
				MLog.error("YPMediaPlayer", e);

			}
		}
	}
	
	/**
	 * 播放操作 
	 */
	public static void start() {
		if (null != player) {
			player.start();
		}
	}
	/**
	 * seek操作
	 * @param millis
	 */
	public static void seek(int millis){
		if(null != player) {
			player.seekTo(millis);
		}
	}
	
	/**
	 * pause操作 
	 */
	public static void pause() {
		// pause is only called while the player is playing; otherwise nothing happens.
		boolean isPlaying = null != player ? player.isPlaying() : false;
		if (isPlaying) {
			if (null != player) {
				player.pause();
			}
		}
	}
	
	/**
	 * 获取当前播放位置
	 */
	public static int getPosition(){
		return null != player ? player.getCurrentPosition() : 0;
	}
	
	/**
	 * release操作
	 */
	public static void release(){
		if (null != player) {
			player.release();
			player = null;
			instance = null;
		}
	}
}
