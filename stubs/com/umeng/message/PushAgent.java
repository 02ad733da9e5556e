/*
 * Stand-in for the Umeng push SDK's PushAgent (not served). enable() registers this install under
 * a registration id (the device token) made once and kept in the app's preferences, and reports it
 * to the callback on the main thread. Where the system property umeng.push.address ("host:port")
 * names the push-server stand-in, enable() also registers the token there (frame type 20) and keeps
 * the connection; each message the server sends to it (type 21, UMessage's JSON) reaches the app's
 * message handler on the main thread. Frames: int type, int length, body. It holds the app's
 * message and notification click handlers; a click on a shown push notification reaches the click
 * handler.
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

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushAgent {
	private static final String PREFS = "umeng_push";
	private static final String KEY_ID = "registration_id";
	private static final String EXTRA_MESSAGE = "umeng_message";
	/** Points this stand-in at the push-server stand-in ("host:port"). */
	public static final String ADDRESS_PROPERTY = "umeng.push.address";
	private static final int REGISTER = 20, MESSAGE = 21;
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
	private Socket connection;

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
		connect(id);
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onRegistered(id);
				}
			});
		}
	}

	/** Registers the token with the push server, once while the connection stands, and reads its messages. */
	private synchronized void connect(final String token) {
		final String address = System.getProperty(ADDRESS_PROPERTY);
		if (address == null || (connection != null && !connection.isClosed())) {
			return;
		}
		final Socket socket = connection = new Socket();
		Thread t = new Thread("umeng-push") {
			public void run() {
				try {
					int colon = address.lastIndexOf(':');
					socket.connect(new InetSocketAddress(address.substring(0, colon),
							Integer.parseInt(address.substring(colon + 1))));
					DataOutputStream out = new DataOutputStream(socket.getOutputStream());
					byte[] body = token.getBytes(StandardCharsets.UTF_8);
					out.writeInt(REGISTER);
					out.writeInt(body.length);
					out.write(body);
					out.flush();
					DataInputStream in = new DataInputStream(socket.getInputStream());
					while (true) {
						int type = in.readInt();
						byte[] frame = new byte[in.readInt()];
						in.readFully(frame);
						if (type == MESSAGE) {
							deliver(new String(frame, StandardCharsets.UTF_8));
						}
					}
				} catch (IOException e) {
					Log.i("PushAgent", "push connection ended: " + e);
				} finally {
					try {
						socket.close();
					} catch (IOException ignored) {
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	private void deliver(final String json) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UMessage msg;
				try {
					msg = new UMessage(new JSONObject(json));
				} catch (JSONException e) {
					Log.e("PushAgent", "bad pushed message", e);
					return;
				}
				if (messageHandler != null) {
					messageHandler.handleMessage(context, msg);
				}
			}
		});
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
