/*
 * Sets up the Umeng PushAgent and tracks its registration id as the device token. init attaches
 * the message and click handlers, stores the agent as a Cherry bean and injects the message
 * handler; start then enables the agent with mRegisterCallback. Both start and the registration
 * callback go through updateStatus, which logs the agent's state, caches the registration id and
 * notifies the UI under REGISTER_CALLBACK_URI. mcontext must be set by init or start before
 * updateStatus or getDeviceToken runs.
 */
package com.yy.ent.push;

import android.content.Context;

import com.umeng.common.message.UmengMessageDeviceConfig;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.util.SafeDispatchHandler;
import com.yy.ent.cherry.util.log.MLog;

/**
 * UM管理类
 */
public class EntPush {
    private static final String TAG = "EntPush";

    public static final String REGISTER_CALLBACK_URI = "onUmengRegisterCallback";
    private Context mcontext;
    private String deviceToken;
    private SafeDispatchHandler handler = new SafeDispatchHandler();

    public IUmengRegisterCallback mRegisterCallback  = new IUmengRegisterCallback() {
        @Override
        public void onRegistered(String registrationId) {
            // Posts to the handler instead of calling updateStatus directly, so the refresh and UI
            // notification run later through the handler's queue rather than inside the SDK
            // callback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateStatus();
                }
            });
        }
    };

    public PushAgent init(Context context, boolean isDebug, UmengMessageHandler messageHandler, UmengNotificationClickHandler notificationClickHandler){
        MLog.info(TAG, "initUmSdk");
        this.mcontext = context;
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.setDebugMode(isDebug);
        mPushAgent.setMessageHandler(messageHandler);
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
        Cherry.putBean(PushAgent.class.getName(), mPushAgent);
        Cherry.inject(messageHandler);
        return mPushAgent;
    }

    public void start(final Context context) {
        this.mcontext = context;
        final PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.onAppStart();
        mPushAgent.enable(mRegisterCallback);
        // Runs right after enabling, so the cached token may not yet be the registered one;
        // mRegisterCallback refreshes it once registration completes.
        updateStatus();
    }

    private void updateStatus() {
        PushAgent mPushAgent = PushAgent.getInstance(mcontext);
        String pkgName = mcontext.getApplicationContext().getPackageName();
        // The SdkVersion field is the fixed text "2.5.0", not a value read from the agent.
        String info = String.format("enabled:%s  isRegistered:%s  DeviceToken:%s SdkVersion:%s AppVersionCode:%s AppVersionName:%s",
                mPushAgent.isEnabled(), mPushAgent.isRegistered(), mPushAgent.getRegistrationId(), "2.5.0",
                UmengMessageDeviceConfig.getAppVersionCode(mcontext), UmengMessageDeviceConfig.getAppVersionName(mcontext));
        MLog.info(TAG, "updateStatus:" +
                String.format("enabled:%s  isRegistered:%s", mPushAgent.isEnabled(), mPushAgent.isRegistered()) +
                "\n pkgName=" + pkgName + "\n return info=" + info);
        // Cached for getDeviceToken so later reads need no agent lookup.
        this.deviceToken = mPushAgent.getRegistrationId();

        Cherry.notityUI(REGISTER_CALLBACK_URI);

    }

    public String getDeviceToken() {
        // Falls back to asking the agent when updateStatus has not cached a token yet; a null
        // result leaves the field null, so the next call asks again.
        if (deviceToken == null) {
            deviceToken = PushAgent.getInstance(mcontext).getRegistrationId();
        }
        return deviceToken;
    }

}
