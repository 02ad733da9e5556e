/*
 * Broadcast receiver that logs each broadcast it receives. It then registers an app id with a
 * WeChat API object created from the receiving context, and this id is the same string PaySdk
 * passes to createWXAPI.
 */
package com.yy.ent.show.ui.weixin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yy.ent.cherry.util.log.MLog;

/**
 * 微信注册广播
 */
public class AppRegister extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
		MLog.info(this, "onReceive=");
		// 将该app注册到微信

		msgApi.registerApp("YOUR_WEIXIN_APP_ID");
	}
}
