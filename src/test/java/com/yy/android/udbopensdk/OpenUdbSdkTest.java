/*
 * Runs OpenUdbSdk against a local UdbServer. setUp starts the server, initializes the SDK and
 * points its debug mode at the server's port, and each test sends requests and waits on a Result
 * for the answer. The tests cover SMS login and what it stores, ticket generation, shortcut login
 * with a stored account, login by third-party account info, and the error returned for a port
 * nothing listens on.
 */
package com.yy.android.udbopensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.yy.android.tools.ErrorCode;
import com.yy.android.udbopensdk.callback.IUdbResult;
import com.yy.android.udbopensdk.callback.OnResultListener;
import com.yy.android.udbopensdk.db.DbUtils;
import com.yy.android.udbopensdk.entity.AccountData;
import com.yy.android.udbopensdk.entity.LoginAck;
import com.yy.android.udbopensdk.entity.LoginAck2;
import com.yy.android.udbopensdk.entity.SMS2LoginResAck;
import com.yy.android.udbopensdk.entity.SendSMS4LoginResAck;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import stub.server.udb.UdbServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenUdbSdkTest {

	private UdbServer server;

	/** Collects what OpenUdbSdk hands back: an IUdbResult or the fail message. */
	static final class Result implements OnResultListener {
		/**
		 * Capacity one, so add throws IllegalStateException if a second answer arrives for the
		 * same request.
		 */
		final BlockingQueue<Object> queue = new ArrayBlockingQueue<Object>(1);

		@Override
		public void onResult(IUdbResult result) {
			queue.add(result);
		}

		@Override
		public void onFail(String failMsg) {
			queue.add(failMsg);
		}

		/**
		 * Waits up to 20 s, and a timeout fails the test instead of returning null, so callers can
		 * cast the result directly.
		 */
		Object await() throws InterruptedException {
			Object o = queue.poll(20, TimeUnit.SECONDS);
			assertNotNull("no answer from the sdk", o);
			return o;
		}
	}

	@Before
	public void setUp() throws Exception {
		server = new UdbServer();
		OpenUdbSdk.INSTANCE.init(RuntimeEnvironment.getApplication());
		UdbConfig.INSTANCE.setDebug(true);
		UdbConfig.INSTANCE.setDebugAddress("127.0.0.1");
		// Every test gets its own server port; unreachableServerFails later replaces it with a
		// closed one.
		UdbConfig.INSTANCE.setDebugPort(server.getPort());
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	private SMS2LoginResAck smsLogin(String phone, String code) throws Exception {
		Result sms = new Result();
		OpenUdbSdk.INSTANCE.sendSMS4Login(phone, null, sms);
		// Login is tried only after the send succeeds (resCode 0).
		assertEquals(0, ((SendSMS4LoginResAck) sms.await()).resCode);
		Result login = new Result();
		// A null code uses the one the server last issued for that phone. A given code is passed
		// on unchanged, which lets a test send a wrong one.
		OpenUdbSdk.INSTANCE.loginWithSms(phone, code != null ? code : server.lastSmsCode(phone), null, null, null, login);
		return (SMS2LoginResAck) login.await();
	}

	@Test
	public void smsLoginGivesUidRemembersAccountAndMakesTickets() throws Exception {
		SMS2LoginResAck ack = smsLogin("13911110001", null);

		assertEquals(0, ack.resCode);
		assertTrue(ack.yyuid > 0);
		AccountData saved = DbUtils.getAccountByYYUid(ack.yyuid);
		assertNotNull(saved);
		assertEquals("13911110001", saved.mobilePhone);
		assertEquals(ack.accessToken, saved.accessToken);
		byte[] first = OpenUdbSdk.INSTANCE.ExchangeTicketByte(ack.yyuid, "app").getOtps();
		byte[] second = OpenUdbSdk.INSTANCE.ExchangeTicketByte(ack.yyuid, "app").getOtps();
		// Two tickets for the same uid and app differ, so each exchange produces new bytes.
		assertFalse(Arrays.equals(first, second));
	}

	@Test
	public void wrongSmsCodeIsRefusedAndNothingRemembered() throws Exception {
		SMS2LoginResAck ack = smsLogin("13911110002", "000000x");

		assertEquals(1000001, ack.resCode);
		// Looked up by phone number, because a refused login has no uid.
		assertNull(DbUtils.getAccountByName("13911110002"));
	}

	@Test
	public void shortcutLoginUsesTheRememberedAccount() throws Exception {
		SMS2LoginResAck ack = smsLogin("13911110003", null);
		Result shortcut = new Result();
		OpenUdbSdk.INSTANCE.ShortcutLogin(ack.yyuid, shortcut);

		LoginAck2 again = (LoginAck2) shortcut.await();
		assertEquals(0, again.resCode);
		assertEquals(ack.yyuid, again.yyuid);
		// the token of the new login replaces the old one, so the next shortcut login works too
		assertEquals(again.accessToken, DbUtils.getAccountByYYUid(ack.yyuid).accessToken);

		Result unknown = new Result();
		// A uid that no stored account has yields the CAN_NOT_FOUND_YYUID message through onFail,
		// as a String rather than an ack.
		OpenUdbSdk.INSTANCE.ShortcutLogin(ack.yyuid + 1000, unknown);
		assertEquals(ErrorCode.get(ErrorCode.CAN_NOT_FOUND_YYUID), unknown.await());
	}

	@Test
	public void thirdPartyAccountInfoLogin() throws Exception {
		Result first = new Result();
		OpenUdbSdk.INSTANCE.LoginWithAccountInfo("qq_openid_1", "token-info", null, first);
		LoginAck a = (LoginAck) first.await();
		assertEquals(0, a.resCode);
		assertNotNull(DbUtils.getAccountByName("qq_openid_1"));
	}

	@Test
	public void unreachableServerFails() throws Exception {
		// Binds a free port and closes it again, so the port is very likely unused when the SDK
		// tries to connect.
		ServerSocket closed = new ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();
		UdbConfig.INSTANCE.setDebugPort(port);
		Result sms = new Result();
		OpenUdbSdk.INSTANCE.sendSMS4Login("13911110004", null, sms);

		assertEquals(ErrorCode.get(ErrorCode.CANNOT_CONNECT_TO_SERVER), sms.await());
	}
}
