/*
 * Receives push messages and routes them. Custom messages get a click-tracking task posted and are
 * forwarded through CustomMessageHandler. Notification messages get sound and vibrate flags before
 * the base class shows them, then have their "uri" extra forwarded to Cherry.notityServices. The
 * two static flags are shared by every instance: they are read from CommonPref on first use and
 * updated by the static setters, which also persist them. Builder id 1 selects a notification with
 * a custom layout.
 */
package com.yy.ent.push;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.ext.util.pref.CommonPref;
import com.yy.ent.cherry.util.FP;
import com.yy.ent.cherry.util.SafeDispatchHandler;
import com.yy.ent.cherry.util.log.MLog;

public class EntPushMessageHandler extends UmengMessageHandler implements EntPushHandler{
	private SafeDispatchHandler handler = new SafeDispatchHandler();
	@Override
	public void dealWithCustomMessage(Context context, UMessage msg) {
		handler.post(new MessageClickTask(this, context, msg));
		// Type 1 makes dispatchMessage parse msg.custom as JSON through CustomMessageHandler
		// rather than reading msg.extra.
		dispatchMessage(msg, 1);
    }
    
    @Override
    public Notification getNotification(Context context, UMessage msg) {
    	MLog.info("EntPushMessageHandler", "getNotification");
        switch (msg.builder_id) {
            // Builder id 1 fills the notification_view layout with title, text and both icons;
            // every other id keeps the base class notification.
            case 1:
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
                myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
                myNotificationView.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, msg));
                builder.setContent(myNotificationView);
                builder.setSmallIcon(getSmallIconId(context, msg));
                builder.setContentTitle(msg.title).setContentText(msg.text).setTicker(msg.ticker).setAutoCancel(true);
                Notification mNotification = builder.build();
                // set the custom view on the built notification as well
				mNotification.contentView = myNotificationView;
                return mNotification;
            default:
                return super.getNotification(context, msg);
        }
    }

    @Override
    public void dealWithNotificationMessage(Context context, UMessage message) {
    	if(isMessageAllowed(message)){
	    	// The flags are null until first read or set, so the preference is loaded once and
	    	// then cached, defaulting to true when nothing was stored.
	    	if(EntPushMessageHandler.soundEnabled == null){
	    		soundEnabled = CommonPref.instance().getBoolean("msg_play_sound", true);
	    	}
	    	message.play_sound = soundEnabled;
	    	if(EntPushMessageHandler.vibrateEnabled == null){
	    		vibrateEnabled = CommonPref.instance().getBoolean("msg_play_vibrate", true);
	    	}
	    	message.play_vibrate = vibrateEnabled;
	        super.dealWithNotificationMessage(context, message);
    	}
        // Only allowed messages are shown, yet dispatch runs for every message and checks
        // isMessageAllowed again itself.
        dispatchMessage(message,0);
    }
    
    /**
     * Always true here; a subclass can override it to drop messages from both display and
     * dispatch.
     */
    public boolean isMessageAllowed(UMessage msg){
    	return true;
    }
    
    /**
     * Type 0 (notification) reads the "uri" entry of the extra map and sends it with the whole map
     * to Cherry.notityServices. Any other type goes through CustomMessageHandler, which reads
     * msg.custom instead.
     */
    private void dispatchMessage(UMessage msg, int type){
    	if(isMessageAllowed(msg)){
    		if(type == 0){
                if(!FP.empty(msg.extra)){
                    String uri = msg.extra.get("uri");
                	MLog.info("EntPushMessageHandler", "dealWithNotificationMessage uri=" + uri);
                    if (!FP.empty(uri)) {
                        Cherry.notityServices(uri, msg.extra);
                    }
                }
            }else{
            	CustomMessageHandler handler = new CustomMessageHandler(msg);
        		handler.execute();
            }
    	}
    }

	private static Boolean soundEnabled;
	/**
	 * Stores the choice in preferences and updates the cache, so later notifications use it
	 * without rereading CommonPref.
	 */
	public static void setSoundEnabled(boolean enabled){
    	CommonPref.instance().putBoolean("msg_play_sound", enabled);
    	soundEnabled = enabled;
    }
	
	private static Boolean vibrateEnabled;
    /**
     * Same as setSoundEnabled, but for the vibrate flag under "msg_play_vibrate".
     */
    public static void setVibrateEnabled(boolean enabled){
    	CommonPref.instance().putBoolean("msg_play_vibrate", enabled);
    	vibrateEnabled = enabled;
    }
}
