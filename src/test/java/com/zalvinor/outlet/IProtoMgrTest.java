/*
 * Starts IProtoMgr against a local SignalServer and sends requests through it. It checks that
 * engine events reach the YYHandler watchers added with addHandlerWatcher, and that they stop
 * reaching a watcher once it is removed. awaitSize pumps the main looper until a list reaches the
 * expected size. tearDown deinitialises the engine before closing the server.
 */
package com.zalvinor.outlet;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privonix.data.PlatformTypes;
import com.zalvinor.base.YYHandler;
import com.zalvinor.jni.MainFrame;
import com.zalvinor.protomgr.ProtoMgrImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.signal.SignalServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IProtoMgrTest {
	private SignalServer server;

	@After
	public void tearDown() throws Exception {
		ProtoMgrImpl.instance().deInit();
		server.close();
	}

	private static void awaitSize(List<?> list, int size) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about 5 s; the exact size is asserted afterwards, so an extra
		// event that arrived in time also fails.
		for (int i = 0; i < 500 && list.size() < size; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertEquals(size, list.size());
	}

	/** The engine's events reach the watchers (anonymous handlers, as the live glue writes them) until they are removed. */
	@Test
	public void engineEventsReachHandlerWatchersUntilRemoved() throws Exception {
		server = new SignalServer();
		// Set before init, so the engine starts with this server's address.
		System.setProperty(MainFrame.ADDRESS_PROPERTY, server.address());
		PlatformTypes.InitConfig config = new PlatformTypes.InitConfig();
		config.appId = 1487243273;
		IProtoMgr proto = IProtoMgr.instance();
		proto.init(RuntimeEnvironment.getApplication(), config, null);

		// CopyOnWriteArrayList lets the handlers add entries while the test thread reads the
		// sizes.
		final List<JsonObject> watched = new CopyOnWriteArrayList<JsonObject>();
		final List<JsonObject> other = new CopyOnWriteArrayList<JsonObject>();
		YYHandler watcher = new YYHandler() {
			@MessageHandler(message = 1)
			public void onEvent(byte[] data) {
				watched.add(JsonParser.parseString(new String(data)).getAsJsonObject());
			}
		};
		YYHandler stays = new YYHandler() {
			@MessageHandler(message = 1)
			public void onEvent(byte[] data) {
				other.add(JsonParser.parseString(new String(data)).getAsJsonObject());
			}
		};
		proto.addHandlerWatcher(watcher);
		proto.addHandlerWatcher(stays);

		// A reqType 4 request returns 0 and comes back as event 1 carrying the request's uid and
		// context.
		assertEquals(0, proto.sendRequest("{\"reqType\":4,\"uid\":9,\"context\":\"c1\"}".getBytes()));
		awaitSize(watched, 1);
		assertEquals(9, watched.get(0).get("uid").getAsLong());
		assertEquals("c1", watched.get(0).get("context").getAsString());

		proto.removeHandlerWatcher(watcher);
		proto.sendRequest("{\"reqType\":4,\"uid\":9,\"context\":\"c2\"}".getBytes());
		// Waiting for the second event on the other watcher shows that the c2 event was delivered,
		// so the watched list staying at 1 proves the removal.
		awaitSize(other, 2);
		assertEquals(1, watched.size());
		proto.removeHandlerWatcher(stays);
	}
}
