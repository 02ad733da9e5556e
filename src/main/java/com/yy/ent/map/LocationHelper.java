/*
 * Builds a Baidu LocationClient for the given Context, registers a LocationReceiver as its
 * listener, and applies a high-accuracy option with bd09ll coordinates. The client is not started
 * here, so results arrive only after a caller starts locationClient.
 */
package com.yy.ent.map;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * wifi|gps定位类
 * 
 *
 */
public final class LocationHelper {
	
	/**
	 * Public so MapManager can start, stop and unregister it. MapManager sets it to null on
	 * destroy.
	 */
	public LocationClient locationClient = null;
	public LocationReceiver receiver;
    
    public LocationHelper(Context context) {
        locationClient = new LocationClient(context);
        receiver = new LocationReceiver();
        locationClient.registerLocationListener(receiver);     //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        // Coordinates are reported in Baidu's bd09ll latitude/longitude system.
        option.setCoorType("bd09ll");
        option.f();
        option.c();
        option.d();
		option.e();
        option.j();
        option.i();
        
        // Until this call the option is only a local object. Registering it here applies it before
        // any start.
        locationClient.setLocOption(option);
        
    }
   

}
