package com.yy.ent.yycvsdk.camera;

/**
 * 相机初始化回调: told when the camera cannot be opened.
 */
public interface CameraInitCallBack {

	void onCameraInitError(String msg);
}
