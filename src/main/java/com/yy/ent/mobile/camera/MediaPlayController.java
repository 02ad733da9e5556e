/*
 * Drives a MusicPlayer and, when a listener is given, a LyricView sized to the video, keeping
 * lyrics in step with the music. setMusic loads lyrics and prepares audio. start plays, and if
 * playback began it launches a background thread that pushes the player position to the lyric view
 * every 100 ms until playback stops or the view stops running. stop rewinds both, pause pauses
 * only the player, and onDestroy releases both.
 */
package com.yy.ent.mobile.camera;

import android.content.Context;
import android.widget.RelativeLayout;

import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.camera.lyric.LyricView;
import com.yy.ent.mobile.camera.music.MusicPlayer;
import com.yy.ent.mobile.camera.music.MusicPlayerListener;

/**
 * @todo 音频播放控制
 */
public final class MediaPlayController {
	
	private String tag="MediaPlayController";
	
	private LyricView lyricView;
	
	private Thread lyricThread;
	
	private MusicPlayer musicPlayer=null;
	
	/**
	 *  @param context 上下文
	 *  @param width 视频显示的宽  @param height 视频显示的高
	 */
	public MediaPlayController(Context context,int width,int height,MusicPlayerListener listener){
		MLog.info(tag,"MediaPlayController init");
		musicPlayer=new MusicPlayer();
		musicPlayer.setListener(listener); 
		if(listener!=null){
			lyricView=new LyricView(context, width, height);
			// The view takes three quarters of the video height in integer math, for example
			// 720x1280 gives 720x960.
			lyricView.setLayoutParams(new RelativeLayout.LayoutParams(width, height*3/4));
		}
		MLog.info(tag,"MediaPlayController init out");
	}
	
	public void start(boolean multiple){
		// play returns true only if playback actually began, so the lyric thread never starts for
		// a player that has no path or is already playing.
		if(musicPlayer.play()){ 
			musicPlayer.setVolume();
			if(lyricView!=null){
				// At most one polling thread runs, because a new one starts only when none exists
				// or the previous one has ended.
				if(lyricThread==null||!lyricThread.isAlive()){
					lyricThread = new Thread(new LyricRunnable());
					lyricThread.start();
				}
				lyricView.start(multiple);
			}
		}
	}
	
	public void stop(){
		musicPlayer.reset();
		if(lyricView!=null){
			lyricView.reset();
		}
	}
	
	public void pause() {
		musicPlayer.pause();
	}
	
	public int getCurrentPosition(){
		return musicPlayer.getCurrentPosition();
	}

	public int getDuration(){
		return musicPlayer.getDuration();
	}

	public void onDestroy(){
		MLog.info(tag,"LyricView onDestroy in");
		// MusicPlayer.release nulls its MediaPlayer, and a later setMusic creates a new one
		// through prepare.
		musicPlayer.release();
		if(lyricView!=null){
			lyricView.release();
		}
		MLog.info(tag,"LyricView onDestroy out");
	}
	
	public void setMusic(String audioPath,String lyricPath){
		if(lyricView!=null){
			// Lyrics load before the audio, so they are loaded even when preparing the audio
			// fails.
			lyricView.loadLyric(lyricPath); 
		}
		musicPlayer.prepare(audioPath);
	}
	
	public LyricView getLyricView() {
		return lyricView;
	}

	/**
	 * Polls every 100 ms, which sets how finely the lyric line follows the music.
	 */
	final class LyricRunnable implements Runnable {
	
		public final void run(){
			while (true) {
				try {
					Thread.sleep(100);
					// Pause, stop, completion or release all make isPlaying false and end the
					// thread.
					if (!musicPlayer.isPlaying()){
						break;
					}
					// lyricView is non-null here, because the thread is only started when the view
					// exists.
					if (lyricView.isRunning()) {
						lyricView.updateCurrentLine(musicPlayer.getCurrentPosition());
					} else {break;}
				} catch (InterruptedException e) {
					MLog.error(tag, e);
				}
			}
		}
	
	}

}
