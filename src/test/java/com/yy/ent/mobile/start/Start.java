/*
 * Hosts the whole app under Robolectric for a run or a test. The constructor starts local servers
 * and points the app's system properties and SDK settings at them; application() builds the
 * Application with a known device serial; launch and open build activities. Activities form a
 * stack in running, whose last entry is the one in front, and services are built once per class
 * name. Nothing advances by itself: step must be called repeatedly, and each step runs the main
 * looper, then turns the app's startService, startActivity and finish calls into controller
 * lifecycle changes. close tears everything down: activities, then services, then servers.
 */
package com.yy.ent.mobile.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.android.udbopensdk.UdbConfig;
import com.yy.ent.mobile.service.VideoService;
import com.yy.ent.show.service.ThirdPartyLoginService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.Closeable;
import java.io.IOException;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.server.api.ApiServer;
import stub.server.crash.ReportServer;
import stub.server.push.PushServer;
import stub.server.signal.SignalServer;
import stub.server.udb.UdbServer;
import stub.server.vod.VodServer;

/**
 * The program's start, with Robolectric as the Android host (README, "Start the program"). It does
 * the host's part and no more: starts the stand-in servers of stubs/servers on 127.0.0.1 and points
 * the app at them, plays a device whose serial is known, has Robolectric build the manifest's
 * Application (ShowMobileApp), launches the manifest's launcher activity, runs the main looper,
 * starts the services that the app starts and opens or closes the activities that it starts or
 * finishes, printing what each screen shows. The tests of the start and login use the same host.
 */
public final class Start implements Closeable {
	/** The serial of the played device (Build.SERIAL is known, so ShowMobileApp's gate lets it start). */
	public static final String SERIAL = "0123456789ABCDEF";

	public final ApiServer api;
	public final UdbServer udb;
	private final SignalServer signal;
	public final PushServer push;
	public final VodServer vod;
	private final ReportServer report;
	private final PrintStream out;
	/**
	 * A stack of open activities, oldest first. The last entry is in front and is the only one
	 * left resumed.
	 */
	private final List<ActivityController<? extends Activity>> running = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * Services by class name. A second start of the same class reuses its controller, and
	 * insertion order is the order in which close destroys them.
	 */
	private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<String, ServiceController<? extends Service>>();
	/**
	 * Increases by one on every start command, so each onStartCommand receives a distinct start
	 * id, the first being 1.
	 */
	private int startId;
	/**
	 * The toast text seen in the previous step, so a toast is printed only when the latest text
	 * changes.
	 */
	private String lastToast;
	public Application app;

	public Start(PrintStream out) throws IOException {
		this.out = out;
		// Every server is started and every address property set here, before application() builds
		// the app, so the app sees the local addresses from its first start. The pay address uses
		// the same ApiServer.
		api = ApiServer.start(0);
		System.setProperty("show.api.address", api.baseUrl());
		System.setProperty("show.pay.address", api.baseUrl());
		signal = new SignalServer();
		System.setProperty("yysdk.signal.address", signal.address());
		push = new PushServer();
		System.setProperty("pushsvc.server.address", push.address());
		System.setProperty("umeng.push.address", push.address());
		vod = new VodServer();
		System.setProperty("vod.server", vod.address());
		report = ReportServer.start().pointAppHere();
		udb = new UdbServer();
		// The UDB SDK is put in debug mode and sent to the loopback address at the UdbServer's
		// port; third-party login goes to that server's xtoken URL.
		UdbConfig.INSTANCE.setDebug(true);
		UdbConfig.INSTANCE.setDebugAddress("127.0.0.1");
		UdbConfig.INSTANCE.setDebugPort(udb.getPort());
		ThirdPartyLoginService.loginUrl = udb.xtokenLoginUrl();
	}

	/** Sends one call to the app-API stand-in as another client of the API would. */
	public String call(String action, String... kv) throws IOException {
		// kv alternates names and values and must have even length, or kv[i + 1] runs past the
		// array. Only values are URL-encoded: call("a", "k", "x y") requests action a with the
		// query "?k=x+y".
		StringBuilder q = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			q.append(i == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(api.baseUrl() + action + q).openConnection();
		// A POST with no body, because the query string carries the parameters. Any status other
		// than 200 fails the caller's test before the body is read.
		c.setRequestMethod("POST");
		assertEquals(200, c.getResponseCode());
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Builds the Application and launches the launcher. */
	public Activity boot() {
		// application() must run first, because launch needs app to ask the package manager for
		// the launcher intent.
		application();
		return launch();
	}

	/**
	 * Plays the device and has Robolectric build the manifest's Application now (the class that
	 * runs this must be @LazyApplication(ON), so that the serial is set before onCreate).
	 */
	public Application application() {
		// Both are set before getApplication, which under LazyApplication ON creates the app, so
		// onCreate already sees the serial.
		ShadowBuild.setSerial(SERIAL);
		// ShadowBuild sets what Build.getSerial() answers; the app reads the field Build.SERIAL
		ReflectionHelpers.setStaticField(Build.class, "SERIAL", SERIAL);
		app = RuntimeEnvironment.getApplication();
		// what the push service reads (PushServiceTest); the app targets SDK 22, so an install grants it
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Robolectric's media player plays only the sources it was told of: it is told of every source the app gives it
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		out.println("[start] application " + app.getClass().getName() + ", process " + app.getPackageName()
				+ ", serial " + SERIAL);
		return app;
	}

	/** Opens an activity of the app, as another app or a notification would. */
	public Activity open(Class<? extends Activity> cls) {
		// An explicit intent for the class, because open(Intent) needs the component to be set.
		return open(new Intent(app, cls));
	}

	/** What a tap on the app's icon does: starts the manifest's launcher activity. */
	public Activity launch() {
		// The launch intent names the manifest's launcher activity as its component.
		return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	private Activity open(Intent intent) {
		Class<? extends Activity> cls;
		try {
			// The intent must name a component; an implicit intent has none and fails here.
			cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		ActivityController<? extends Activity> top = top();
		// The activity in front is paused and stopped as the new one covers it. One that is
		// already finishing is left alone, because step destroys it.
		if (top != null && !top.get().isFinishing()) {
			top.pause().stop();
		}
		// in front while it is set up: answers it asked for can arrive before setup returns
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		running.add(c);
		c.setup();
		out.println("[start] opened " + cls.getSimpleName());
		return c.get();
	}

	private ActivityController<? extends Activity> top() {
		return running.isEmpty() ? null : running.get(running.size() - 1);
	}

	/** The activity in front. */
	public Activity current() {
		return top() == null ? null : top().get();
	}

	/** Creates the service the app started (once) and hands it the start. */
	private void startService(Intent intent) {
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> c = services.get(name);
		if (c == null) {
			try {
				c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			services.put(name, c);
		}
		// Every start, including the first, delivers the intent through startCommand with flags 0.
		c.withIntent(intent).startCommand(0, ++startId);
		out.println("[start] started " + c.get().getClass().getSimpleName());
	}

	/**
	 * One step of the host: 20 ms of real time for the app's threads and servers, 100 ms of app
	 * time on the main looper, then the services the app started are started, the activities it
	 * started are opened and those it finished are closed.
	 */
	public void step() {
		try {
			// A real-time pause so that the server and network threads can answer before the
			// looper runs what they posted.
			Thread.sleep(20);
		} catch (InterruptedException e) {
			// The interrupt flag is restored rather than lost, and the step goes on.
			Thread.currentThread().interrupt();
		}
		// Advances the main looper's clock by 100 ms and runs everything that is due by then,
		// including delayed posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		String toast = ShadowToast.getTextOfLatestToast();
		// Robolectric keeps the latest toast text until a new toast appears, so comparing with the
		// previous step prints each text once; two equal toasts in a row print only once.
		if (toast != null && !toast.equals(lastToast)) {
			out.println("[toast] " + toast);
		}
		lastToast = toast;
		if (VideoService.token != null) {
			// the VOD stand-in accepts the upload token that the app got from the API stand-in
			vod.grant(VideoService.token);
		}
		Intent next;
		// Services are drained before activities, so an activity opened in the same step finds the
		// services the app started already created.
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			startService(next);
		}
		// Started activities are pushed in front in order. An activity started during another's
		// setup is queued meanwhile and picked up by this same loop.
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			open(next);
		}
		// Walks from the top down, so removing index i does not shift the entries still to visit.
		// With [Boot, Main] and Boot finishing, Boot is removed and Main is left as it is; if Main
		// were finishing instead, Boot would be restarted and resumed.
		for (int i = running.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = running.get(i);
			if (c.get().isFinishing()) {
				boolean wasTop = i == running.size() - 1;
				c.pause().stop().destroy();
				running.remove(i);
				out.println("[start] closed " + c.get().getClass().getSimpleName());
				if (wasTop && top() != null) {
					// The activity beneath comes back to the front only when the removed one was
					// in front.
					top().restart().resume();
				}
			}
		}
	}

	/** Steps until the activity in front is of the named class; false after timeoutMs of real time. */
	public boolean runUntil(Class<? extends Activity> cls, long timeoutMs) {
		// Checks after each step, and only for that exact class, not a subclass. Each step takes
		// at least 20 ms, so a 20000 ms timeout allows about a thousand steps at most.
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			step();
			if (current() != null && current().getClass() == cls) {
				return true;
			}
		}
		return false;
	}

	/** Steps for ms of real time. */
	public void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			step();
		}
	}

	/** Prints the activity in front: its name and the visible texts, with the views' ids. */
	public void show() {
		// An activity must be open: current() is null before the first launch, and this line would
		// then throw.
		Activity a = current();
		out.println("[screen] " + a.getClass().getSimpleName());
		print(a.getWindow().getDecorView(), a.getResources());
	}

	private void print(View v, Resources res) {
		// A view that is not VISIBLE is skipped together with all its children, so hidden parts of
		// a layout print nothing.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// An empty EditText prints its hint, marked "(empty)", so input fields show what they
			// ask for; disabled views are marked "(off)".
			CharSequence text = t instanceof EditText && t.getText().length() == 0 ? t.getHint() : t.getText();
			if (text != null && text.length() > 0) {
				// A view without a positive id prints an empty id.
				String id = v.getId() > 0 ? res.getResourceEntryName(v.getId()) : "";
				out.println("    " + v.getClass().getSimpleName() + " " + id + ": " + text
						+ (t instanceof EditText && t.getText().length() == 0 ? " (empty)" : "")
						+ (v.isEnabled() ? "" : " (off)"));
			}
		}
		// An image is printed only when it has an id and a drawable, shown as "(image)" in place
		// of text.
		if (v instanceof ImageView && v.getId() > 0 && ((ImageView) v).getDrawable() != null) {
			out.println("    " + v.getClass().getSimpleName() + " " + res.getResourceEntryName(v.getId()) + ": (image)");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i), res);
			}
		}
	}

	@Override
	public void close() throws IOException {
		// Activities are destroyed from the top down, then the services, then each server is
		// stopped.
		for (int i = running.size() - 1; i >= 0; i--) {
			running.get(i).pause().stop().destroy();
		}
		running.clear();
		for (ServiceController<? extends Service> c : services.values()) {
			c.destroy();
		}
		services.clear();
		api.stop();
		signal.close();
		push.close();
		vod.close();
		report.stop();
		udb.close();
	}

	/** The README's start command runs this: the host below under Robolectric, then exits. */
	public static void main(String[] args) {
		// JUnitCore runs Host through its RobolectricTestRunner, which gives main an Android
		// sandbox; the exit status is 0 only when the run passed.
		Result result = new JUnitCore().run(Host.class);
		for (Failure f : result.getFailures()) {
			System.err.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Robolectric runs the host in its sandbox: a first run (the guide, then the user's tap on
	 * Begin), and a second one (the splash), each reaching the main screen.
	 */
	@RunWith(RobolectricTestRunner.class)
	@LazyApplication(LazyApplication.LazyLoad.ON)
	public static final class Host {
		@Test
		public void start() throws Exception {
			Start start = new Start(System.out);
			try {
				start.boot();
				start.run(300);
				start.show();
				View begin = start.current().findViewById(start.app.getResources()
						.getIdentifier("splash_begin", "id", start.app.getPackageName()));
				if (begin != null) {
					System.out.println("[start] the user taps Begin");
					begin.performClick();
				}
				reachMain(start);
				System.out.println("[start] the app is started again");
				// The second launch is opened over MainActivity, which is still running, and must
				// lead on to MainActivity again.
				start.launch();
				start.show();
				reachMain(start);
			} finally {
				start.close();
			}
		}

		private static void reachMain(Start start) throws ClassNotFoundException {
			Class<? extends Activity> main = Class.forName("com.yy.ent.mobile.ui.MainActivity").asSubclass(Activity.class);
			// The class is loaded by name at run time. On failure the screen is printed before the
			// error, so the output shows where the start stopped; on success one more second runs
			// before the main screen is printed.
			if (!start.runUntil(main, 20000)) {
				start.show();
				throw new AssertionError("MainActivity not reached");
			}
			start.run(1000);
			start.show();
		}
	}
}
