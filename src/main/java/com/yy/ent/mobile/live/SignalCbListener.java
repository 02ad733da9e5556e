/*
 * Callbacks through which LiveVideoSdk reports camera, mute and live-state events to its owner.
 */
package com.yy.ent.mobile.live;

public interface SignalCbListener {
	void openCameraError();//开启摄像头失败;
	
	void openAudioMuteError();//音频静默失败
	
	void anchorStopLive();

	void onGoodNetWork();
	
	void onBadNetWork();

	void startLive();

	void startLiveCompleted();

	void startOpenMic();
}
