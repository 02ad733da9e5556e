/*
 * Wraps one Android MediaPlayer for a single audio file and reports completion and errors to its
 * listener through CompletionListener and ErrorListener. The expected order is setListener, then
 * prepare with a path, then play. reset rewinds by stopping and preparing the same path again.
 * release frees the player and nulls it, and prepare creates a new one. audioPath holds the path
 * that last prepared successfully, and a failed prepare clears it so play returns false.
 */
package com.yy.ent.mobile.camera.music;

import android.media.MediaPlayer;

import com.yy.ent.cherry.util.FP;
import com.yy.ent.cherry.util.log.MLog;

/**
 * 播放音乐的帮助类
 */
public final class MusicPlayer {

	/**音频路径*/
	private String audioPath=null;
	
	
	/**
	 * Caches the duration last read during playback. It stays 0 until the player has been read
	 * while playing.
	 */
	private int duration=0;
	
	private MediaPlayer mediaPlayer=null;
	
	MusicPlayerListener listener;
	
	private RecordListener callback;
	
	public MusicPlayer(){
		mediaPlayer=new MediaPlayer();
	}
	
	public final void setListener(MusicPlayerListener l) {
		listener = l;
		callback=null;
		mediaPlayer.setOnCompletionListener(new CompletionListener(this));
		mediaPlayer.setOnErrorListener(new ErrorListener(this));
		MLog.info("MusicPlayer", "audio init");
	}

	/**
	 * 播放准备
	 */
	public final void prepare(String audioPath){
		MLog.info("MusicPlayer", "initMusic begin");
		if(audioPath==null){
			MLog.error("MusicPlayer", "initMusic audioPath is null");
			return;
		}
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		// A new path is stored and any playback stops. The same path while playing returns with
		// playback untouched, and the same path while stopped is loaded again from the start.
		if (!audioPath.equals(this.audioPath)) {
			this.audioPath = audioPath;
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
		} else {
			if (mediaPlayer.isPlaying()) {return;}
		}
		// The player must be back in its idle state before setDataSource can be called again.
		mediaPlayer.reset();
		try {
			if(this.audioPath!=null){
				mediaPlayer.setDataSource(this.audioPath);
				mediaPlayer.prepare();
			}
		} catch (Exception e) {
			MLog.error("MusicPlayer", "initMusic fail",e);
			// Clearing the path makes play return false until another prepare succeeds.
			this.audioPath = null;
		}
		MLog.info("MusicPlayer", " initMusic finish");
	}
	
	/**
	 * 播放音乐
	 */
	public final boolean play() {
		MLog.info("MusicPlayer", "Music start for isLoop=" + false);
		// It starts only when the player is not already playing, and returns true only when start
		// was actually called.
		if (mediaPlayer == null|| !mediaPlayer.isPlaying()) {
			if(!FP.empty(audioPath)){
				// After release the player is null, and prepare builds and loads a new one before
				// start.
				if (mediaPlayer == null)  { prepare(audioPath); }
				mediaPlayer.start();
				// Looping is off, so the completion callback fires once at the end of the file.
				mediaPlayer.setLooping(false);
				if (callback != null) {
					callback.onComplete();
				}
				MLog.info("MusicPlayer", "Music start finish");
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 重置播放
	 */
	public final void reset(){
		MLog.info("MusicPlayer", "Music reset in");
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			// prepare sees the same path with the player stopped, so it resets and loads the file
			// again, leaving playback at position 0.
			prepare(audioPath);
			MLog.info("MusicPlayer", "Music reset out");
		}
	}
	
	/**
	 * 暂停播放
	 */
	public void pause() {
		MLog.info("MusicPlayer", "Music pause in");
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			MLog.info("MusicPlayer", "Music pause out");
		}
	}

	public final void release(){
		MLog.info("MusicPlayer", "onDestroy in");
		if (mediaPlayer != null) {
			try {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
			} catch (Exception e) {MLog.error("MusicPlayer",e);}
			mediaPlayer = null;
			MLog.info("MusicPlayer", "onDestroy out");
		}
	}

	/**
	 * 音量调整
	 */
	public final void setVolume(){
		MLog.info("MusicPlayer", "setVolume " + " volume=" + 0.7);
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(0.7F, 0.7F);
		}
	}
	public final int getCurrentPosition(){
		return mediaPlayer==null?0:mediaPlayer.getCurrentPosition();
	}

	public final int getDuration(){
		// Outside playback it returns the cached value, so after a pause or stop it still reports
		// the last known length.
		if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
			duration=mediaPlayer.getDuration();
		}
		return duration;
	}
	
	public final boolean isPlaying(){
		// After release, with no player, this is false, which also ends MediaPlayController's
		// lyric thread.
		return mediaPlayer==null?false:mediaPlayer.isPlaying();
	}
}
