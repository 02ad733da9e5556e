/*
 * Keeps one process-wide LocationHelper in a static field and exposes static start, stop and
 * destroy calls over its client. Start and stop do nothing until init has built the helper.
 * Destroy stops the client, unregisters the receiver and clears both statics, so a later init
 * builds a fresh helper. MapManager has no instance fields, so the object from getInstance carries
 * no state.
 */
package com.yy.ent.map;

import android.content.Context;

import com.yy.ent.cherry.util.log.MLog;

public class MapManager{
	
	public static MapManager instance;
	
	public static LocationHelper helper;
	
	public static MapManager getInstance() {
		if(instance!=null){
			return instance;
		}
		else{
			synchronized (MapManager.class) {
				// The second check inside the lock keeps two racing threads from both
				// constructing.
				if(instance == null) {
					instance = new MapManager();  
				}
			}
		}
		return instance;
	}
	
    public static void init(Context context) {
    	
    	// A helper already exists after the first call, so later contexts are ignored until
    	// destroy clears it.
    	if(helper == null) {
			synchronized (MapManager.class) {
				if(helper == null) {
					helper = new LocationHelper(context);
				}
			}
		}
    }

	/**
	 * 开始定位
	 */
	public static void start(){
		if(helper != null) {
			MLog.info("MapSdk", "--------start-----------");
			helper.locationClient.start();
		}
	}
	/**
	 * 停止定位
	 */
	public static void stop(){
		if(helper != null) {
			// The isStarted guard skips stop for a client that was never started.
			if(helper.locationClient != null && helper.locationClient.isStarted()) {
				helper.locationClient.stop();
			}
		}
	}
	/**
	 * 销毁定位
	 */
	public static void destroy(){
		// Clears state whenever the helper exists, whether or not getInstance() was called.
		synchronized (MapManager.class) {
			if(helper != null) {
				if(helper.locationClient != null) {
					// This runs while helper is still set, because stop() returns early when
					// helper is null.
					stop();
					helper.locationClient.unRegisterLocationListener(helper.receiver);
					helper.locationClient = null;
				}
				helper = null;
				instance = null;
			}
		}
	}

}
