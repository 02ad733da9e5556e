/*
 * Receives push broadcasts, sets up the file helper and logging on every call, and turns the
 * extras found in the intent into calls to overridable hook methods. Each extra is checked on its
 * own, so a single intent can fire several hooks. A payload is first acknowledged, both to the
 * push service by broadcast and to PushMgr, before its hook runs. A token is stored in PushConfig
 * before onTokenReceived is called.
 */
package com.yy.pushsvc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.PushLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class YYPushMsgBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "YYPushMsgBroadcastReceiver";

	/**
	 * Declared final, so subclasses react only through the empty hook methods below.
	 */
	public final void onReceive(Context context, Intent intent) {
		// Both initialisers run on every broadcast, before any PushLog call in this method.
		PushFileHelper.instance().init(context.getApplicationContext());
		initLog(context.getApplicationContext());

		PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive received msg, intent action=" + (intent == null ? "null" : intent.getAction()));
		if (intent.hasExtra("payload")) {
			PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent contens payload.");
			// uid and MsgID default to 0 when they are absent.
			long uid = intent.getLongExtra("uid",0);
			sendMsgReceivedToPushService(context, intent.getLongExtra("MsgID",0));
			onPushMessageReceived(uid, intent.getLongExtra("MsgID",0), intent.getByteArrayExtra("payload"), context);
		}
		if (intent.hasExtra("token")){
			PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent contains token.");
			byte[] tk = intent.getByteArrayExtra("token");
			PushConfig.getPushConfig().setToken(tk);
			onTokenReceived(tk, context);
		}
		if (intent.hasExtra("RegPushAppRes")) {
			PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent contains reg push app res.");
			// Because hasExtra was checked, -1 appears only when the extra exists but is not an
			// int.
			int res = intent.getIntExtra("RegPushAppRes", -1);
			String appKey = intent.getStringExtra("account");
			onAppBindRes(res,appKey,context);
		}
		if (intent.hasExtra("UnregPushAppRes")) {
			PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent contains unreg push app res.");
			int res = intent.getIntExtra("UnregPushAppRes", -1);
			String appKey = intent.getStringExtra("account");
			onAppUnbindRes(res,appKey,context);
		}
		if (intent.hasExtra("SetTagRes")) {
			PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent contains set tag res.");
			int res = intent.getIntExtra("SetTagRes", -1);
			onSetTagRes(res, context);
		}
		if (intent.hasExtra("DelTagRes")) {
			PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent contains del tag res.");
			int res = intent.getIntExtra("DelTagRes", -1);
			onDelTagRes(res, context);
		}
		String broadcastType = intent.getStringExtra("PushBroadcastType");
		// A click is signalled by the value of this string extra, not by a key of its own. A
		// missing MsgID gives -1.
		if (broadcastType != null && broadcastType.equals("ClickedNotificationMsgID")) {
			PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent contains broadcast id.");
			onClickNotification(intent.getLongExtra("MsgID", -1), context);
		}

	}
	
	/**
	 * The acknowledgement is limited to this app's package and addressed with an action built from
	 * the app key. PushMgr is also notified within the same process.
	 */
	private final void sendMsgReceivedToPushService(Context ctx, long msg) {
		PushLog.inst().log("YYPushMsgBroadcastReceiver.sendMsgReceivedToPushService msg="+msg);
		Intent i = new Intent();
		i.setPackage(ctx.getApplicationContext().getPackageName());
		i.putExtra("PushBroadcastType", "AppMsgReceived");
		i.putExtra("MsgID", msg);
		i.setAction(CommonHelper.getPushServiceAction(AppPackageUtil.getAppKey(ctx.getApplicationContext())));
		ctx.getApplicationContext().sendBroadcast(i);
		PushMgr.getInstace().onMsgReceived(msg);
	}

	/**
	 * The first line of the config file, if there is one, becomes the PushLog directory before
	 * PushLog.init runs. A missing file returns early without initialising PushLog. Any exception
	 * is swallowed, so receiving continues.
	 */
	private final void initLog(Context ctx) {
		try {
			String logPath = PushFileHelper.instance().getPushLogConfigFilePath();
			Log.i(TAG, "YYPushMsgBroadcastReceiver.initLog log path="+logPath);
			File f = new File(logPath);
			if (!f.exists()) {
				Log.i(TAG, "YYPushMsgBroadcastReceiver.initLog log file not exist");
				return;
			}
			@SuppressWarnings("resource") BufferedReader br = new BufferedReader(new FileReader(f));
			String path = br.readLine();
			if (path!=null) PushLog.inst().setupLogDir(path);
			PushLog.inst().init(ctx);
		} catch (Exception e) {

		}
	}

	/**
	 * Empty default hooks; subclasses override the ones they need.
	 */
	public void onTokenReceived(byte[] token, Context context){}
	public void onPushMessageReceived(long uid, long msgId, byte[] msg, Context context){
	}
	public void onAppBindRes(int res, String acct, Context context){}
	public void onAppUnbindRes(int res, String acct, Context context){}
	public void onClickNotification(long msgId, Context context){}
	public void onSetTagRes(int res, Context context){}
	public void onDelTagRes(int res, Context context){}
}
