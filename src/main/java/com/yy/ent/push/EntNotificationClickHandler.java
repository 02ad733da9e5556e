/*
 * Handles taps on push notifications. The four standard actions keep the base class behaviour and
 * only add a log line. A custom action is parsed and forwarded through CustomMessageHandler
 * instead of calling the base method.
 */
package com.yy.ent.push;

import android.content.Context;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.yy.ent.cherry.util.log.MLog;

public final class EntNotificationClickHandler extends UmengNotificationClickHandler{
    @Override
	public final void autoUpdate(Context context, UMessage msg) {
        super.autoUpdate(context, msg);
        MLog.info("EntNotificationClickHandler","autoUpdate---------------");
	}
    @Override
    public final void openUrl(Context context, UMessage msg) {
        super.openUrl(context, msg);
        MLog.info("EntNotificationClickHandler","openUrl---------------");
    }
    @Override
    public final void openActivity(Context context, UMessage msg) {
         super.openActivity(context, msg);
         MLog.info("EntNotificationClickHandler","openActivity---------------");
    }
    @Override
    public final void launchApp(Context context, UMessage msg) {
         super.launchApp(context, msg);
         MLog.info("EntNotificationClickHandler","launchApp---------------");
    }
    @Override
    public final void dealWithCustomAction(Context context, UMessage msg) {
 	    // The constructor parses msg.custom, so execute can be called straight after it; the base
 	    // dealWithCustomAction is never invoked here.
 	    CustomMessageHandler handler = new CustomMessageHandler(msg);
 	    handler.execute();
         MLog.info("EntNotificationClickHandler","dealWithCustomAction---------------");
    }
}
