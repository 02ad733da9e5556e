package com.yy.ent.mobile.camera.music;

/**
 * 录制信息的接口监听类
 */
public interface RecordListener {
	
	/**
	 *歌曲开始播放后进行的回调
	 */
	void onComplete();
}
