/*
 * Tells the encode listener in SdkSettings that recording has stopped; the listener must be set
 * before run.
 */
package com.yy.ent.yycvsdk.camera;

import com.yy.ent.yycvsdk.config.SdkSettings;

final class StopEncodeTask implements Runnable {

	final CameraController controller;

	StopEncodeTask(CameraController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		SdkSettings.getInstance().getEncodeListener().onRecordStateChanged(false);
	}
	
}
