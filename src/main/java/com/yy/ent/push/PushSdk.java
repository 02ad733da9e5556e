/*
 * Static entry point over one shared PushManager. init configures the push agent, start checks for
 * an app update and then registers for push, and getToken returns the cached or freshly read
 * registration id. All calls share the context the manager last stored.
 */
package com.yy.ent.push;

import android.content.Context;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.update.UmengUpdateAgent;

public final class PushSdk {
    private static PushManager pushManager = new PushManager();
	public static PushAgent init(Context context, boolean debug, UmengMessageHandler handler, UmengNotificationClickHandler clickHandler){
		return pushManager.init(context, debug, handler, clickHandler);
	}
	public static void start(Context context){
		UmengUpdateAgent.update(context);//检测更新
		pushManager.register(context);
	}
	public static String getToken(){
		return pushManager.getToken();
	}
}
