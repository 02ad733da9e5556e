/*
 * Runs the push service under Robolectric against a local PushServer, whose address reaches the
 * native layer through a system property. The tests cover login and the token broadcast, a
 * notification and its click, login again after a dropped connection, and the log set aside at
 * logging start. setUp prepares Cherry and the phone-state permission before any service starts.
 * startAndLogin starts PushService from the intent PushMgr issues and waits for the token
 * broadcast. waitFor drains the main looper in a loop that is bounded by five seconds of wall
 * time.
 */
package com.yy.pushsvc;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.pushsvc.PushReceiver;
import com.yy.pushsvc.jni.YYPushNative;
import com.yy.pushsvc.msg.InternalServiceBroadcastMsg;
import com.yy.pushsvc.msg.PushMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import stub.server.push.PushServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// instrumented: Robolectric then makes the service's System.loadLibrary of the native library a no-op, as the
// library's calls go to its stand-in
@Config(application = Application.class, instrumentedPackages = "com.yy.pushsvc")
public class PushServiceTest {
	/**
	 * Stamped on every message built by message(), and expected in the device's recorded app keys.
	 */
	private static final int APP_KEY = 1001;
	private Application app;
	private PushServer server;
	/**
	 * Null until startAndLogin runs, so tearDown destroys the service only in tests that started
	 * it.
	 */
	private ServiceController<PushService> service;
	/**
	 * Captured when the test instance is built, before any service exists, so tearDown can restore
	 * it.
	 */
	private Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// the app's receiver reaches the app's services, which ShowMobileApp sets up before push
		Cherry.init(app, "com.yy.ent.mobile.service.*");
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		server = new PushServer();
		// Published before any service starts; tearDown clears it.
		System.setProperty(YYPushNative.ADDRESS_PROPERTY, server.address());
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
		server.close();
		System.clearProperty(YYPushNative.ADDRESS_PROPERTY);
		// the service installs the crash report's handler for the whole JVM
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	// the app starts the service as ShowMobileApp does; the service logs in for the app's key
	private PushServer.Device startAndLogin() throws Exception {
		// The service start that init requests is taken from the shadow's queue and must name
		// PushService.
		PushMgr.getInstace().init(app, false);
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(PushService.class.getName(), start.getComponent().getClassName());
		service = Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
		// Login counts as done once a broadcast carrying a token extra appears; by then the server
		// must hold exactly one device.
		waitFor(() -> tokenBroadcast() != null);
		assertEquals(1, server.devices().size());
		return server.devices().values().iterator().next();
	}

	/**
	 * Returns the first broadcast with a token extra, or null if none has been sent.
	 */
	private Intent tokenBroadcast() {
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (i.hasExtra("token")) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void registersReceivesAndOpensTheNamedScreen() throws Exception {
		PushServer.Device device = startAndLogin();
		assertEquals(Collections.singletonList(APP_KEY), device.appKeys);
		Intent token = tokenBroadcast();
		assertEquals("com.yy.ent.pushsvc.PushReceiver", token.getComponent().getClassName());
		// The broadcast carries the server's token for the device as bytes in the default charset.
		assertArrayEquals(device.token.getBytes(), token.getByteArrayExtra("token"));

		// a notification message (type 103) names the screen that its click opens
		InternalServiceBroadcastMsg notice = new InternalServiceBroadcastMsg();
		notice.title = "Live now";
		notice.description = "Your friend is live";
		notice.payload = "42".getBytes();
		notice.exMsgs = new TreeMap<String, String>();
		notice.exMsgs.put("ticker", "Live now");
		notice.exMsgs.put("activity", "com.yy.ent.mobile.ui.MainActivity");
		server.push(message(8L, 103, notice));
		final Intent[] show = new Intent[1];
		// The array lets the lambda hand back the service intent it saw. That intent then starts a
		// freshly built RemoteService.
		waitFor(() -> (show[0] = shadowOf(app).getNextStartedService()) != null);
		Robolectric.buildService(RemoteService.class, show[0]).create().startCommand(0, 1);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Live now", shadowOf(n).getContentTitle().toString());

		// The click is replayed as a second start command with the intent saved in the
		// notification's PendingIntent.
		Intent click = shadowOf(n.contentIntent).getSavedIntent();
		Robolectric.buildService(RemoteService.class, click).create().startCommand(0, 2);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals("com.yy.ent.mobile.ui.MainActivity", opened.getComponent().getClassName());
		assertArrayEquals(notice.payload, opened.getByteArrayExtra("payload"));
	}

	// an app message reaches the app's receiver (PushReceiver), whose live invite notification opens the live
	@Test
	public void appReceiverShowsTheLiveInviteAndItsClickOpensTheLive() throws Exception {
		startAndLogin();
		InternalServiceBroadcastMsg body = new InternalServiceBroadcastMsg();
		body.payload = "{\"pushType\":\"startLiveReq\",\"uid\":5,\"liveId\":42,\"title\":\"Live now\",\"text\":\"Come in\"}"
				.getBytes("utf-8");
		assertEquals(1, server.push(message(7L, 0, body)));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits for exactly one notification from the app's receiver.
		waitFor(() -> shadowOf(nm).size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Live now", shadowOf(n).getContentTitle().toString());

		// Sending the PendingIntent starts the activity directly, with the live id carried as a
		// long extra.
		n.contentIntent.send();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals("com.yy.ent.mobile.ui.MainActivity", opened.getComponent().getClassName());
		assertEquals("com.yy.ent.mobile.ui.ACTION_LIVE", opened.getAction());
		assertEquals(42L, opened.getLongExtra("liveId", 0));
	}

	@Test
	public void lostConnectionLogsInAgainAfterTheRetryTimer() throws Exception {
		PushServer.Device device = startAndLogin();
		assertEquals(1, device.logins);
		server.dropConnections();
		// the lost connection schedules the retry timer
		waitFor(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
		// One hundred real milliseconds pass without moving the looper clock, and no second login
		// happens.
		Thread.sleep(100);
		assertEquals(1, device.logins);

		// Advancing the looper clock sixty seconds fires the retry, and the same device entry
		// records the second login.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		waitFor(() -> device.logins == 2);
		assertEquals(1, server.devices().size());
	}

	// a push log already past 1 MiB is set aside as the backup when the app's receiver starts logging
	@Test
	public void anOversizedPushLogIsSetAsideWhenLoggingStarts() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PushFileHelper.instance().init(app);
		File dir = new File(app.getFilesDir(), "pushlog");
		assertTrue(dir.mkdirs());
		File log = new File(dir, "pushsvc_log.txt");
		// The log is 1024 * 1024 + 1 = 1048577 bytes, one byte past 1 MiB.
		Files.write(log.toPath(), new byte[1024 * 1024 + 1]);
		File config = new File(PushFileHelper.instance().getPushLogConfigFilePath());
		config.getParentFile().mkdirs();
		// The config file's content is the log directory's path.
		Files.write(config.toPath(), dir.getPath().getBytes());

		// An empty intent is enough to start the receiver's logging.
		new PushReceiver().onReceive(app, new Intent());

		assertEquals(1024 * 1024 + 1, new File(dir, "pushsvc_log_bak.txt").length());
		// The backup keeps all 1048577 bytes, while the new log holds less than 1024.
		assertTrue(log.length() < 1024);
	}

	/**
	 * Builds a message with the given id and type, the test's app key, and the marshalled body.
	 */
	private static PushMessage message(long id, int type, InternalServiceBroadcastMsg body) {
		PushMessage msg = new PushMessage();
		msg.msgID = id;
		msg.appKey = APP_KEY;
		msg.msgType = type;
		msg.msgBody = body.marshall();
		return msg;
	}

	/**
	 * The looper is idled before each check, with 10 ms sleeps between checks; after 5000 ms of
	 * wall time it fails with "timed out".
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}
}
