package com.yy.ent.mobile.camera.music;

/**
 * 歌曲播放情况监听器
 * 
 */
public interface MusicPlayerListener {

	/**
	 * 播放完成
	 */
	public void onComplete();

	/**
	 * 资源播放错误
	 */
	public void onError();
}
