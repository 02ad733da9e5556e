/*
 * Receives push-service callbacks and sends each push message on by the "pushType" field of its
 * JSON. Token, bind and unbind events are only passed to the base receiver and logged. The payload
 * is decoded as UTF-8 JSON. A "startLiveReq" message posts a notification that opens MainActivity
 * with the live ids, unless the sender is the logged-in user. A "SecretarySent" message hands
 * image, title, text and click URL to MainService. Both branches call ensureInjected first because
 * the injected service fields may still be null.
 */
package com.yy.ent.pushsvc;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.mobile.service.MainService;
import com.yy.ent.mobile.service.UserService;
import com.yy.ent.mobile.ui.MainActivity;
import com.yy.pushsvc.YYPushMsgBroadcastReceiver;
import com.yy.pushsvc.util.PushLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息推送的BroadcastReceiver<br>
 * 分发从服务器收到的消息
 */
public class PushReceiver extends YYPushMsgBroadcastReceiver {
	@Inject
	private UserService userService;
	@Inject
	private MainService mainService;
	
    @Override
    public void onTokenReceived(byte[] token, Context context) {
        super.onTokenReceived(token, context);
        // The token bytes are decoded with the platform default charset, only for the log line.
        PushLog.inst().log("onTokenReceived() token = " + new String(token));
    }
    
    @Override
    public void onAppBindRes(int res, String msg, Context context) {
        super.onAppBindRes(res, msg, context);
        PushLog.inst().log("onAppBindRes() account = " + msg);
    }
    
    @Override
    public void onAppUnbindRes(int res, String msg, Context context) {
        super.onAppUnbindRes(res, msg, context);
        PushLog.inst().log("onAppUnbindRes() account = " + msg);
    }
    
    @Override
    public void onPushMessageReceived(long seq, long appId, byte[] data, Context context) {
        super.onPushMessageReceived(seq, appId, data, context);
        
        // A null or zero-length payload is ignored after the base receiver has seen it.
        if (data == null || data.length <= 0) {
            return;
        }
        
        try {
            String json = new String(data, "utf-8");
            PushLog.inst().log("onPushMessageReceived() json = " + json);
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            
            // optString returns "" for a missing key, so neither branch matches and the message is
            // dropped.
            String pushType = jsonObject.optString("pushType");
            if ("startLiveReq".equals(pushType)) {
            	ensureInjected();

            	// A missing "uid" reads as 0. A logged-out user is always notified; a logged-in
            	// user is skipped only when this equals their own uid.
            	long srcUid = jsonObject.optLong("uid");
            	//收到自己的邀请不再通知
            	if (!userService.isLogin() || srcUid != userService.getUid()) {
	                // 创建自定义的Intent跳转到对应LiveId的视频直播间
	                Intent notificationIntent = new Intent(context,
	                        MainActivity.class);
	                notificationIntent.setAction("com.yy.ent.mobile.ui.ACTION_LIVE");
	                // NEW_TASK is needed to start an activity from a receiver context. CLEAR_TASK
	                // replaces any existing task of the app.
	                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
	                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	                // 把邀请和用户信息通过Intent传给主页面
	                notificationIntent.putExtra("liveId", jsonObject.optLong("liveId"));
	                // Missing "liveId", "channelId" or "groupType" keys arrive in the extras as 0.
	                notificationIntent.putExtra("channelId", jsonObject.optLong("channelId"));
	                notificationIntent.putExtra("groupType", jsonObject.optInt("groupType"));
	                
	                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
	                // overwrites its extras. A tap on the single notification therefore carries
	                // the latest push's ids.
	                PendingIntent contentItent = PendingIntent.getActivity(context, 0,
	                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	                
	                // Empty or missing title and text are replaced with defaults inside
	                // NotificationHelper.
	                NotificationHelper.showNotification(context, jsonObject.optString("title")
	                		, jsonObject.optString("text"), contentItent);
            	}
            } else if ("SecretarySent".equals(pushType)) {
            	ensureInjected();
            	
            	// Every key is always present in the map; a missing JSON field is stored as "".
            	Map<String, String> data_ = new HashMap<String, String>();
            	data_.put("img", jsonObject.optString("img"));
            	data_.put("title", jsonObject.optString("title"));
            	data_.put("text", jsonObject.optString("text"));
            	data_.put("clickUrl", jsonObject.optString("clickUrl"));
            	
            	mainService.onNewPrivateMessageNotice(data_);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Injection runs only while either service is still null; once both are set, later calls do
     * nothing.
     */
    private void ensureInjected() {
    	if (userService == null || mainService == null) {
    		Cherry.inject(this);
    	}
    }
}
