/*
 * Wraps a YyCvSdk camera recorder and, when started through startWithMusic, a MediaPlayController
 * that plays backing music alongside a lyric view, and passes each recording and lifecycle call to
 * whichever of the two exists. One of the start methods must run first. Every other method checks
 * its field for null and otherwise does nothing or returns a default such as null, 0, false or
 * true. start creates only the SDK, so music and lyric calls do nothing after it. The multiple
 * flag read from SdkSettings decides whether music is loaded and how lyrics start. destroy,
 * release and releaseSdk null the fields, so a new start is needed afterwards.
 */
package com.yy.ent.mobile.camera;

import android.app.Activity;
import android.view.View;

import com.yy.ent.mobile.camera.lyric.LyricView;
import com.yy.ent.mobile.camera.music.MusicPlayerListener;
import com.yy.ent.yycvsdk.RecordListener;
import com.yy.ent.yycvsdk.YyCvSdk;
import com.yy.ent.yycvsdk.config.SdkSettings;

/**
 * 集成视频和音乐播放功能
 */
public final class CameraHelper {

	/**
	 * Set only by startWithMusic and cleared by destroy or release, so after start alone every
	 * music getter returns 0 or null.
	 */
	private MediaPlayController mediaPlayController;
	private YyCvSdk cameraSdk;

	public final YyCvSdk getCameraSdk(){
		return cameraSdk;
	}
	
	/**
	 * 开始录制
	 */
	public final int startWithMusic(Activity context, int width, int height,boolean multiple,RecordListener recordListener,MusicPlayerListener listener){
		cameraSdk=new YyCvSdk();
		cameraSdk.startRecording(context, width, height, recordListener, multiple);
		// The controller is built only after the SDK has begun recording, and it receives the
		// application context rather than the Activity.
		mediaPlayController=new MediaPlayController(context.getApplicationContext(),width,height,listener);
		return cameraSdk.checkSupport(context.getApplicationContext());
	}
	
	/**
	 * 开始录制
	 */
	public final int start(Activity context, int width, int height,RecordListener recordListener,com.yy.ent.mobile.camera.music.RecordListener listener){
		cameraSdk=new YyCvSdk();
		cameraSdk.startPublishing(context, width, height, recordListener, listener);
		return cameraSdk.checkSupport(context.getApplicationContext());
	}
	
	/**
	 * 设置歌词信息
	 */
	public final void setMusicPaths(String audioPath,String lyricPath) { 
		// Both paths must be non-null, otherwise neither the SDK nor the music is touched.
		if (audioPath == null || lyricPath == null){
			return;
		}
		if(cameraSdk!=null){
			cameraSdk.setFilter(audioPath);
		}
		// In multiple mode the controller gets no music, so unless a path was set earlier,
		// startRecord's play finds no path and starts nothing.
		if(mediaPlayController!=null&&!SdkSettings.getInstance().isMultiple()){
			mediaPlayController.setMusic(audioPath, lyricPath);
		}
	}
	
	/**
	 * 获取播放view信息
	 */
	public final View getView(){
		return cameraSdk!=null?cameraSdk.getView():null;
	}
	
	/**
	 * 开始录制，并播放音乐
	 */
	public final void startRecord(){
		if(cameraSdk!=null){
			cameraSdk.startRecord();
		}
		if(mediaPlayController!=null){
			// The same multiple flag goes on to LyricView.start.
			mediaPlayController.start(SdkSettings.getInstance().isMultiple());
		}
	}
	
	/**
	 * 取消录制
	 */
	public final void cancelRecord() {
		if(cameraSdk!=null){
			cameraSdk.cancelRecord();
		}
		// refreshLyric stops the music and prepares the same file again, so the next startRecord
		// plays it from the beginning.
		refreshLyric();
	}
	
	/**
	 * 重置
	 */
	public final void reset(){
		if(cameraSdk!=null){
			// Unlike cancelRecord, this only pauses both sides, so the next startRecord resumes
			// the music from where it stopped.
			cameraSdk.pauseRecord();
		}
		if(mediaPlayController!=null){
			mediaPlayController.pause();
		}
	}
	
	public final void onStop(){
		if(cameraSdk!=null){
			cameraSdk.resetRecord();
		}
		refreshLyric();
	}
	
	/**
	 * 停止录制
	 */
	public final void stopRecord(){
		if(cameraSdk!=null){
			cameraSdk.stopRecord();
		}
		refreshLyric();
	}

	/**
	 * 停止预览
	 */
	public final void stopPreview(){
		if(cameraSdk!=null){
			cameraSdk.stopCamera();
		}
	}
	
	/**
	 * 返回录制是否准备好
	 */
	public final boolean isReady(){
		// With no SDK this returns true, and otherwise it returns the SdkSettings ready flag.
		return cameraSdk!=null?SdkSettings.getInstance().isReady():true;
	}
	
	/**
	 * 销毁
	 */
	public final void destroy(){
		if(cameraSdk!=null){
			// Both fields are nulled after teardown, so later calls fall through their null checks
			// until a start runs again.
			cameraSdk.onDestroy();
			cameraSdk = null;
		}
		if(mediaPlayController!=null){
			mediaPlayController.onDestroy();
			mediaPlayController = null;
		}
	}
	
	/**
	 * 释放摄像头
	 */
	public final void release(){
		if(cameraSdk!=null){
			cameraSdk.releaseSdk();
			cameraSdk = null;
		}
		if(mediaPlayController!=null){
			mediaPlayController.onDestroy();
			mediaPlayController = null;
		}
	}
	
	/**
	 * Unlike release, this stops only the SDK and keeps the music controller, so music position
	 * and duration still work.
	 */
	public final void releaseSdk(){
		if(cameraSdk!=null){
			cameraSdk.onStop();
			cameraSdk = null;
		}
	}
	
	/**
	 * 获取当前播放时间
	 */
	public final int getMusicPosition(){
		return mediaPlayController!=null?mediaPlayController.getCurrentPosition():0;
	}
	
	/**
	 * 获取音频总时间 
	 */
	public final int getMusicDuration(){
		return mediaPlayController!=null?mediaPlayController.getDuration():0;
	}
	
	/**
	 * 获取预览宽度
	 */
	public final int getPreviewWidth(){
		return cameraSdk!=null?cameraSdk.getPreviewHeight():0;
	}
	
	/**
	 * 获取预览高度
	 */
	public final int getPreviewHeight(){
		return cameraSdk!=null?cameraSdk.getPreviewWidth():0;
	}
	
	/**
	 * onResume中调用
	 */
	public final void onResume(){
		if(cameraSdk!=null){
			cameraSdk.onResume();
		}
	}
	
	/**
	 * onPause中调用
	 */
	public final void onPause(){
		if(cameraSdk!=null){
			cameraSdk.onPause();
		}
	}
	
	
	/**
	 * 获取歌词试图
	 */
	public final LyricView getLyricView() {
		return mediaPlayController!=null?mediaPlayController.getLyricView():null;
	}
	
	/**
	 * 获取录制状态
	 */
	public final boolean isRecording(){
		return cameraSdk!=null?cameraSdk.isCancelled():false;
	}
	
	/**
	 * 暂停录制
	 */
	public final void pauseRecord(){
		if(cameraSdk!=null){
			cameraSdk.startPreview();
		}
	}
	
	/**
	 * 重启动录制视频资源
	 */
	public final void resumeRecord(){
		if(cameraSdk!=null){
			cameraSdk.stopPreview();
		}
	}
	
	/**
	 * 停止播放
	 */
	private void refreshLyric(){
		// Shared by cancelRecord, onStop and stopRecord: it rewinds the music by stopping it and
		// preparing it again, then resets the lyric view.
		if(mediaPlayController!=null){
			mediaPlayController.stop();
		}
	}
	
}
