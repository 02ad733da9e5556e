/*
 * Stand-in for the Umeng push SDK's PushAgent (not served). There is no Umeng server here:
 * enable() registers this install under a registration id made once and kept in the app's
 * preferences, and reports it to the callback on the main thread. It holds the app's message and
 * notification click handlers; a click on a shown push notification reaches the click handler.
 */
package com.umeng.message;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

import java.util.UUID;

public class PushAgent {
	private static final String PREFS = "umeng_push";
	private static final String KEY_ID = "registration_id";
	private static final String EXTRA_MESSAGE = "umeng_message";
	private static PushAgent instance;

	private final Context context;
	private final String clickAction;
	private boolean debug;
	private boolean enabled;
	private UHandler messageHandler;
	private UHandler clickHandler;
	private BroadcastReceiver clickReceiver;
	private int muteSeconds;
	private long lastNotified = -1;
	private int notificationId;
	private long appStarts;

	private PushAgent(Context context) {
		this.context = context;
		this.clickAction = context.getPackageName() + ".umeng.NOTIFICATION_CLICK";
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent(context.getApplicationContext());
		}
		return instance;
	}

	public void setDebugMode(boolean debug) {
		this.debug = debug;
	}

	public void setMessageHandler(UHandler handler) {
		messageHandler = handler;
	}

	public void setNotificationClickHandler(UHandler handler) {
		clickHandler = handler;
		if (clickReceiver == null) {
			clickReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					try {
						UMessage msg = new UMessage(new JSONObject(intent.getStringExtra(EXTRA_MESSAGE)));
						if (clickHandler != null) {
							clickHandler.handleMessage(context, msg);
						}
					} catch (Exception e) {
						Log.e("PushAgent", "bad clicked message", e);
					}
				}
			};
			IntentFilter filter = new IntentFilter(clickAction);
			if (Build.VERSION.SDK_INT >= 33) {
				context.registerReceiver(clickReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(clickReceiver, filter);
			}
		}
	}

	/** Notifications within this many seconds of the previous one come without sound or vibration. */
	public void setMuteDurationSeconds(int seconds) {
		muteSeconds = seconds;
	}

	public void onAppStart() {
		appStarts++;
	}

	public void enable(final IUmengRegisterCallback callback) {
		enabled = true;
		final String id = getRegistrationId();
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onRegistered(id);
				}
			});
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isRegistered() {
		return enabled;
	}

	/** The id this install is registered under ("" until enable()). */
	public synchronized String getRegistrationId() {
		if (!enabled) {
			return "";
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_ID, id).apply();
		}
		return id;
	}

	synchronized boolean muted() {
		long now = SystemClock.elapsedRealtime();
		boolean muted = lastNotified >= 0 && now - lastNotified < muteSeconds * 1000L;
		lastNotified = now;
		return muted;
	}

	synchronized int nextNotificationId() {
		return ++notificationId;
	}

	PendingIntent clickIntent(Context context, UMessage msg, int id) {
		Intent click = new Intent(clickAction).setPackage(context.getPackageName())
				.putExtra(EXTRA_MESSAGE, msg.getRaw().toString());
		return PendingIntent.getBroadcast(context, id, click,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
