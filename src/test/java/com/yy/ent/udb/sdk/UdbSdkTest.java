/*
 * Covers SMS login through UdbSdk against a local UDB server. setUp starts the server, initialises
 * UdbSdk, points its debug address and port at the server, and registers the test itself with
 * Cherry, so the two UIHandler methods below collect results into events. sendCode asks for a code
 * and reads it back from the server; awaitEvent idles the main looper until one event arrives. The
 * last test repoints the port at a closed one to get the failure event.
 */
package com.yy.ent.udb.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.yy.android.udbopensdk.UdbConfig;
import com.yy.android.udbopensdk.entity.SMS2LoginResAck;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.dispatch.UIHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import stub.server.udb.UdbServer;

/**
 * The login screen's path: UdbSdk.init, then UdbClient, with results arriving as the UI events that
 * LoginActivity subscribes to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UdbSdkTest {

	private UdbServer server;
	/**
	 * Filled by the UIHandler methods with either an ack object or the fail key as a string.
	 */
	private final List<Object> events = new ArrayList<Object>();

	@UIHandler("on_udb_loginWithSms")
	public void loginWithSmsFinish(SMS2LoginResAck ack) {
		events.add(ack);
	}

	@UIHandler("udb_login_fail")
	public void udbLoginFail() {
		events.add("udb_login_fail");
	}

	@Before
	public void setUp() throws Exception {
		server = new UdbServer();
		UdbSdk.init(RuntimeEnvironment.getApplication());
		// Debug mode with the loopback address and the server's port routes the client to the
		// local server.
		UdbConfig.INSTANCE.setDebug(true);
		UdbConfig.INSTANCE.setDebugAddress("127.0.0.1");
		UdbConfig.INSTANCE.setDebugPort(server.getPort());
		Cherry.addUIHandler(this);
	}

	@After
	public void tearDown() throws Exception {
		Cherry.removeUIHandler(this);
		server.close();
	}

	private Object awaitEvent() throws InterruptedException {
		// Up to 400 rounds of 50 ms, about 20 s, idling the main looper each round.
		for (int i = 0; i < 400 && events.isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Exactly one event is expected; it is removed so the list is empty again.
		assertEquals(1, events.size());
		return events.remove(0);
	}

	private String sendCode(String phone) throws InterruptedException {
		UdbSdk.getClient().getSMSCode(phone);
		// Polls the server, not the client, for the code it issued to this phone, for up to about
		// 20 s.
		for (int i = 0; i < 400 && server.lastSmsCode(phone) == null; i++) {
			Thread.sleep(50);
		}
		assertNotNull(server.lastSmsCode(phone));
		return server.lastSmsCode(phone);
	}

	@Test
	public void smsLoginPostsTheAckWithUid() throws Exception {
		String code = sendCode("13922220001");
		UdbSdk.getClient().loginWithSms("13922220001", code);

		SMS2LoginResAck ack = (SMS2LoginResAck) awaitEvent();
		assertEquals(0, ack.resCode);
		// A successful ack carries a positive uid and a non-null context.
		assertTrue(ack.yyuid > 0);
		assertNotNull(ack.context);
	}

	@Test
	public void wrongCodePostsTheRejectedAck() throws Exception {
		sendCode("13922220002");
		UdbSdk.getClient().loginWithSms("13922220002", "999999x");

		// LoginActivity shows "验证码错误" for this code and stops there
		assertEquals(1000001, ((SMS2LoginResAck) awaitEvent()).resCode);
	}

	@Test
	public void unreachableServerPostsLoginFail() throws Exception {
		// Port 0 gives a free port; closing the socket leaves that port with no listener, so the
		// connection fails.
		ServerSocket closed = new ServerSocket(0);
		UdbConfig.INSTANCE.setDebugPort(closed.getLocalPort());
		closed.close();
		UdbSdk.getClient().loginWithSms("13922220003", "123456");

		assertEquals("udb_login_fail", awaitEvent());
	}
}
