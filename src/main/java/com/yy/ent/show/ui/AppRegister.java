/*
 * Broadcast receiver that creates a WeChat SDK API object from the receiving context on every
 * broadcast it gets. It then registers a fixed app id string with that object.
 */
package com.yy.ent.show.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
		// 将该app注册到微信
		msgApi.registerApp("YOUR_OTHER_WEIXIN_APP_ID");
	}
}
