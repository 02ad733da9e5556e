/*
 * Wraps the push SDK agent. init configures the agent with the given message and click handlers
 * and publishes it to Cherry; register starts the agent and enables it with a callback. When
 * registration reports back, the callback posts StatusRefreshTask on this handler, which calls
 * updateStatus to log the state, cache the registration id and notify the UI. init or register
 * must run first so context is set before updateStatus or getToken use it.
 */
package com.yy.ent.push;

import android.content.Context;

import com.umeng.common.message.UmengMessageDeviceConfig;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.util.FP;
import com.yy.ent.cherry.util.SafeDispatchHandler;
import com.yy.ent.cherry.util.log.MLog;

public final class PushManager {
    private Context context;
    private String registrationId;
    /**
     * Package-private so PushRegisterCallback can post status refreshes to it.
     */
    SafeDispatchHandler handler = new SafeDispatchHandler();
	public IUmengRegisterCallback registerCallback = new PushRegisterCallback(this);
	public final PushAgent init(Context context, boolean debug, UmengMessageHandler handler, UmengNotificationClickHandler clickHandler) {
        MLog.info("EntPush", "initUmSdk");
        this.context = context;
        PushAgent agent = PushAgent.getInstance(context);
        agent.setDebugMode(debug);
        agent.setMessageHandler(handler);
        agent.setNotificationClickHandler(clickHandler);
        agent.setMuteDurationSeconds(2);//2秒
        Cherry.putBean(PushAgent.class.getName(), agent);
		Cherry.inject(handler);
        return agent;
    }
	
	public final void register(Context context) {
		this.context = context;
        PushAgent agent = PushAgent.getInstance(context);
		agent.onAppStart();
		agent.enable(registerCallback);
        // Runs at once and again when the registration callback fires, so status is logged and the
        // UI is notified on each of those calls.
        updateStatus();
	}
	
    final void updateStatus() {
        PushAgent agent = PushAgent.getInstance(context);
        String pkgName = context.getApplicationContext().getPackageName();
        String info = String.format("enabled:%s  isRegistered:%s  DeviceToken:%s SdkVersion:%s AppVersionCode:%s AppVersionName:%s",
            agent.isEnabled(),agent.isRegistered(),agent.getRegistrationId(),"2.6.0",
            UmengMessageDeviceConfig.getAppVersionCode(context),UmengMessageDeviceConfig.getAppVersionName(context));
        String meg = String.format("enabled:%s  isRegistered:%s",agent.isEnabled(),agent.isRegistered());
        MLog.info("EntPush", "updateStatus:" + meg + "\n pkgName="+pkgName+"\n return info="+info);
        registrationId = agent.getRegistrationId();
		Cherry.notityUI("onUmengRegisterCallback");
    }
    
    public final String getToken() {
		// Falls back to asking the agent when no id is cached yet, using the context stored by the
		// last init or register call.
		if(FP.empty(registrationId)){
			registrationId = PushAgent.getInstance(context).getRegistrationId();
		}
		return registrationId;
	}
}
