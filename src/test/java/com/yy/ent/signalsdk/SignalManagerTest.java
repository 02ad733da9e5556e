/*
 * Exercises SignalManager end to end against a local signal server: login, user-to-user data,
 * service requests, group pushes, and the JSONP converter on its own. setUp points MainFrame at
 * the server through a system property, builds the manager with app info, a SignalMessageHandler
 * and a JSONPConverter, and registers a Listener with Cherry. Results then arrive as UI events,
 * each queued by its key. await idles the main looper until a queue has an item and takes one,
 * leaving later items for the next call. tearDown undoes setUp in reverse order.
 */
package com.yy.ent.signalsdk;

import android.app.Application;

import com.google.gson.JsonObject;
import com.privonix.data.PlatformTypes;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.signalsdk.base.LoginByUidReq;
import com.yy.ent.signalsdk.base.U2UDataReq;
import com.yy.ent.signalsdk.jsonp.JSONPRequest;
import com.yy.ent.signalsdk.jsonp.JSONPResponse;
import com.zalvinor.jni.MainFrame;
import com.zalvinor.protomgr.ProtoMgrImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import stub.server.signal.SignalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The signalling jobs as SignalSdk drives them, through the engine stand-in to the signal server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignalManagerTest {
	private static final int APP_KEY = 1487243273;
	/**
	 * Service name built from the app key and 68, the same number the group test subscribes with.
	 */
	private static final String SRV_NAME = "sess_app_" + APP_KEY + "_68";

	/**
	 * Public and static so Cherry can call its annotated methods; there is one queue per UI event
	 * key.
	 */
	public static class Listener {
		/**
		 * Thread-safe queues, so an item can be added on any thread while the test thread polls.
		 */
		final BlockingQueue<JsonObject> login = new LinkedBlockingQueue<JsonObject>();
		final BlockingQueue<JsonObject> u2u = new LinkedBlockingQueue<JsonObject>();
		final BlockingQueue<JsonObject> chat = new LinkedBlockingQueue<JsonObject>();
		final BlockingQueue<JsonObject> like = new LinkedBlockingQueue<JsonObject>();

		@UIHandler("1")
		public void loginSignalSuccess(JsonObject data) { login.add(data); }

		@UIHandler("1102")
		public void u2uData(JsonObject data) { u2u.add(data); }

		@UIHandler("/live/channelChatRes")
		public void chatRes(JsonObject data) { chat.add(data); }

		@UIHandler("/live/channelClickLikeRes")
		public void likeRes(JsonObject data) { like.add(data); }
	}

	private SignalServer server;
	private SignalManager signal;
	private SignalMessageHandler handler;
	private final Listener listener = new Listener();

	@Before
	public void setUp() throws Exception {
		server = new SignalServer();
		System.setProperty(MainFrame.ADDRESS_PROPERTY, server.address());
		PlatformTypes.InitConfig init = new PlatformTypes.InitConfig();
		init.appId = APP_KEY;
		init.appVersion = "1".getBytes();
		handler = new SignalMessageHandler();
		signal = SignalManager.Builder.custom().appInfo(init).handler(handler)
				.messageConverter(new JSONPConverter()).build(RuntimeEnvironment.getApplication());
		// Registered last, once the manager exists.
		Cherry.addUIHandler(listener);
	}

	@After
	public void tearDown() throws Exception {
		Cherry.removeUIHandler(listener);
		signal.removeHandlerWatcher(handler);
		// deInit on the shared ProtoMgrImpl instance, before the server goes away.
		ProtoMgrImpl.instance().deInit();
		server.close();
	}

	private static JsonObject await(BlockingQueue<JsonObject> queue) throws InterruptedException {
		// About 5 s in 10 ms rounds, idling the main looper so queued UI events are dispatched.
		for (int i = 0; i < 500 && queue.isEmpty(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		// poll gives null if nothing came, which the assertion reports; only one item is taken.
		JsonObject got = queue.poll();
		assertNotNull("nothing arrived", got);
		return got;
	}

	private int login(long uid) throws Exception {
		LoginByUidReq req = new LoginByUidReq();
		req.setReqType(4);
		req.setContext("token");
		req.setUid(uid);
		req.setYcToken("token");
		// Returns the code from loginByUid; the tests expect 0.
		return signal.loginByUid(req);
	}

	private static JSONPRequest liveRequest(String uri, String key, Object value) {
		JsonObject content = new JsonObject();
		// Every request carries channel 900 and uid 7, matching the login uid and the joined
		// group.
		content.addProperty("channelId", 900L);
		content.addProperty("uid", 7L);
		// The two addProperty overloads need the static type; a value that is neither a Number nor
		// a String fails the String cast.
		if (value instanceof Number)
			content.addProperty(key, (Number) value);
		else
			content.addProperty(key, (String) value);
		// The uri is passed as both of the first two arguments.
		return new JSONPRequest(uri, uri, content);
	}

	@Test
	public void loginByUidReachesTheLoginListener() throws Exception {
		assertEquals(0, login(7));
		JsonObject res = await(listener.login);
		assertEquals(200, res.get("res").getAsInt());
		assertEquals(7, res.get("uid").getAsLong());
		assertEquals(0x7f000001, res.get("uClientIp").getAsInt());
	}

	@Test
	public void userToUserDataReachesTheAddressedAccount() throws Exception {
		login(7);
		// Waiting for the login result makes the data go out after the login has completed.
		await(listener.login);
		U2UDataReq req = new U2UDataReq();
		req.setSeq(3);
		req.setToAppKey(APP_KEY);
		// Addressed to account "7", the same uid that logged in, so the data comes back to the
		// sender with fromAccount "7".
		req.setToAccount("7");
		req.setPayLoad("hello");
		assertEquals(0, signal.sendJsonRequest(req));
		JsonObject got = await(listener.u2u);
		assertEquals("hello", got.get("payLoad").getAsString());
		assertEquals("7", got.get("fromAccount").getAsString());
	}

	@Test
	public void serviceNameRequestIsAnsweredToTheSender() throws Exception {
		login(7);
		assertEquals(0, signal.send(SRV_NAME, liveRequest("/live/channelChatReq", "message", "hi all")));
		JsonObject res = await(listener.chat);
		assertEquals("hi all", res.get("message").getAsString());
		// The response must carry the same message and channel id that were sent.
		assertEquals(900L, res.get("channelId").getAsLong());
	}

	@Test
	public void joinedGroupGetsTheServersPushes() throws Exception {
		// subscribe comes before login and joinGroup, with the same 68 that SRV_NAME uses.
		signal.subscribe(68, "token");
		login(7);
		// Group 900 is the channelId that liveRequest puts in every request.
		assertEquals(0, signal.joinGroup(900L, 1L, "token"));
		signal.send(SRV_NAME, liveRequest("/live/channelClickLikeReq", "clickCount", 3));
		assertEquals(3, await(listener.like).get("likeCount").getAsLong());
		signal.send(SRV_NAME, liveRequest("/live/channelClickLikeReq", "clickCount", 2));
		// Counts add up per channel: 3, then 3 + 2 = 5.
		assertEquals(5, await(listener.like).get("likeCount").getAsLong());
	}

	@Test
	public void requestSurvivesPackUnpackRoundTrip() throws Exception {
		JSONPConverter converter = new JSONPConverter();
		// No server is involved: packing and then unpacking must keep the uri and the content.
		byte[] bytes = converter.toBytes(liveRequest("/live/startLiveReq", "title", "day one"));
		JSONPResponse back = converter.fromBytes(bytes);
		assertEquals("/live/startLiveReq", back.getHeader().getUri());
		assertEquals("day one", back.getContent().get("title").getAsString());
	}
}
