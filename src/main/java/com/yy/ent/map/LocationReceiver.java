/*
 * Turns each Baidu location callback into a UI notification through Cherry. A null result sends a
 * fixed text on the wifi key. A GPS fix sends province, city and street on the gps key, and a
 * network fix sends the same text on the wifi key.
 */
package com.yy.ent.map;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.util.log.MLog;

/**
 * 定位接口实现类
 * 
 *
 */
public class LocationReceiver  implements BDLocationListener {
	
	private final static String tag = LocationReceiver.class.getSimpleName();
	
	// 接收异步的地位返回结果的函数(定位sdk需要注册的接口)
	@Override
	public final void onReceiveLocation(BDLocation location) {
		MLog.info(tag, "*-------------onReceiveLocation--------------");
		// 获取gps定位信息
		if(location == null) {
			Cherry.notityUI("wifi_notify_address", "可能在火星上");
		} else if(location.getLocType() == BDLocation.TypeGpsLocation) { 
			// Parts are joined with no separator, so province "A", city "B" and street "C" give
			// "ABC". A null part becomes the text "null".
			Cherry.notityUI("gps_notify_address", location.getProvince()+location.getCity()+location.getStreet());
		}
		 // 获取网络定位信息
		else { 
			// Any location type other than GPS or network falls through with no notification.
			if (location.getLocType() == BDLocation.TypeNetWorkLocation){ 
			    Cherry.notityUI("wifi_notify_address", location.getProvince()+location.getCity()+location.getStreet());
		    } 
		}
	}
	
}
