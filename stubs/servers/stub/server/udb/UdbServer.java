/*
 * Stand-in for the UDB account (sign-in) server that com.yy.android.udbopensdk talks to. The app
 * reaches it through UdbConfig's debug address (setDebug(true), setDebugAddress("127.0.0.1"),
 * setDebugPort(getPort())). It speaks the SDK's framing: little-endian uint32 length | uint32 uri |
 * uint16 res | body, strings as uint16 length + UTF-8, byte arrays as uint32 length + bytes. Each
 * connection starts with the key exchange (the client's RSA public key; the answer is a fresh RC4 key
 * encrypted with it), after which everything behind the length field is RC4 in both directions.
 * Requests come wrapped in COM_TRANS_MSG to a module; it keeps the accounts (phone or third-party
 * name -> uid, login token, password), issues SMS codes (at most one a minute per phone;
 * lastSmsCode reads the one "delivered"), accepts a login with that code and refuses a wrong one,
 * and accepts token logins with the token of the last login. An account holds a password once
 * setPassword gave it one (as a registration would): a password login, or an SMS code asked for by
 * password (sent to that account), succeeds with it; a wrong password or an unknown account is refused.
 * Over HTTP it answers the sign-in service's xtokenlogin.do (xtokenLoginUrl(), the value for
 * ThirdPartyLoginService.loginUrl): the partner_uid and tokenid of a third-party user that addPartner
 * made known get rcode 1 with the account (found or made), its new token as accountinfo and the
 * user's nickname and image; any other pair gets rcode 0.
 * Listens on 127.0.0.1, free ports; close() stops it.
 */
package stub.server.udb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public final class UdbServer implements Closeable {
	private static final int EXCHANGE_KEY_REQ = 0x0401, EXCHANGE_KEY_ACK = 0x0402, COM_TRANS_MSG = 0x0403,
			COM_TRANS_MSG_ACK = 0x0404, SEND_SMS4LOGIN_REQ = 0x0501, SEND_SMS4LOGIN_ACK = 0x0502,
			SMS2LOGIN_REQ = 0x0503, SMS2LOGIN_ACK = 0x0504, LOGIN_REQ2 = 0x0505, LOGIN_ACK2 = 0x0506,
			SEND_SMS_CODE_ACK2 = 0x0508, GET_PIC_CODE_ACK = 0x050a;
	// UdbLoginReq2 login types
	private static final int PASSWORD = 1, ACCOUNT_INFO = 2, TOKEN = 3, SMS_CODE = 4, SEND_SMS_BY_PWD = 5, PIC_CODE = 6;
	public static final int OK = 0, WRONG_CODE = 1000001, NO_ACCOUNT = 1000002, WRONG_PASSWORD = 1000003,
			BAD_TOKEN = 1000004, TOO_FREQUENT = 1000009, BAD_REQUEST = 1009901;
	private static final long SMS_INTERVAL = 60 * 1000;

	private final ServerSocket server;
	private final HttpServer http;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, Long> smsTimes = new HashMap<String, Long>();
	private final Map<String, String[]> partners = new HashMap<String, String[]>();
	private long nextUid = 50000001L;

	private static final class Account {
		long uid;
		String name;
		String token;
		String password;
	}

	public UdbServer() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket socket = server.accept();
						Thread t = new Thread(new Runnable() {
							@Override
							public void run() {
								serve(socket);
							}
						}, "udb-stub-conn");
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "udb-stub-accept");
		accept.setDaemon(true);
		accept.start();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		http.createContext("/open/xtokenlogin.do", this::xtokenLogin);
		http.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** The code last sent by SMS to this phone (what its owner reads), or null. */
	public synchronized String lastSmsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** Gives the account of this name (made if new, as a registration would) a password. */
	public synchronized void setPassword(String name, String password) {
		account(name).password = password;
	}

	/** A third-party (QQ, WeChat, Weibo) user and the token its platform issued to this app. */
	public synchronized void addPartner(String partnerUid, String tokenid, String nickname, String image) {
		partners.put(partnerUid, new String[] { tokenid, nickname, image });
	}

	/** This server's xtokenlogin.do, the value for ThirdPartyLoginService.loginUrl. */
	public String xtokenLoginUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/open/xtokenlogin.do?callbackurl=&ticket_flag=1";
	}

	@Override
	public void close() throws IOException {
		server.close();
		http.stop(0);
	}

	private void xtokenLogin(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		for (String kv : ex.getRequestURI().getRawQuery().split("&")) {
			int eq = kv.indexOf('=');
			q.put(eq < 0 ? kv : kv.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
		}
		String answer = "{\"rcode\":0,\"msg\":\"invalid tokenid\"}";
		synchronized (this) {
			String[] partner = partners.get(q.get("partner_uid"));
			if (partner != null && partner[0].equals(q.get("tokenid"))) {
				Account account = account("partner_" + q.get("partner_uid"));
				answer = "{\"rcode\":1,\"username\":" + JSONObject.quote(account.name) + ",\"accountinfo\":"
						+ JSONObject.quote(account.token) + ",\"partner_nickname\":" + JSONObject.quote(partner[1])
						+ ",\"partnerImage\":" + JSONObject.quote(partner[2]) + "}";
			}
		}
		byte[] b = answer.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	private void serve(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			Reader hello = new Reader(readFrame(in, null));
			if (hello.uri != EXCHANGE_KEY_REQ) {
				return;
			}
			byte[] e = hello.bytes(), n = hello.bytes();
			PublicKey clientKey = KeyFactory.getInstance("RSA")
					.generatePublic(new RSAPublicKeySpec(new BigInteger(1, n), new BigInteger(1, e)));
			byte[] rc4 = new byte[16];
			random.nextBytes(rc4);
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.ENCRYPT_MODE, clientKey);
			out.write(new Writer(EXCHANGE_KEY_ACK).putInt(0).putBytes(rsa.doFinal(rc4)).frame());
			out.flush();
			Cipher dec = Cipher.getInstance("ARCFOUR"), enc = Cipher.getInstance("ARCFOUR");
			dec.init(Cipher.DECRYPT_MODE, new SecretKeySpec(rc4, "ARCFOUR"));
			enc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(rc4, "ARCFOUR"));
			while (true) {
				Reader msg = new Reader(readFrame(in, dec));
				if (msg.uri != COM_TRANS_MSG) {
					return;
				}
				String module = msg.string();
				msg.string(); // appid
				msg.string(); // sdk version
				byte[] ack = new Writer(COM_TRANS_MSG_ACK).putString(module).putBytes(handle(new Reader(msg.bytes())))
						.frame();
				out.write(ack, 0, 4);
				out.write(enc.update(ack, 4, ack.length - 4));
				out.flush();
			}
		} catch (Exception e) {
			// connection closed by the client or a malformed packet
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private synchronized byte[] handle(Reader req) {
		if (req.uri == SEND_SMS4LOGIN_REQ) {
			int res = sendSms(req.string());
			return new Writer(SEND_SMS4LOGIN_ACK).putInt(res).putString(res == OK ? "ok" : "too frequent").frame();
		} else if (req.uri == SMS2LOGIN_REQ) {
			String phone = req.string(), code = req.string();
			if (code.length() == 0 || !code.equals(smsCodes.get(phone))) {
				return loginAck(SMS2LOGIN_ACK, WRONG_CODE, "wrong sms code", null);
			}
			smsCodes.remove(phone);
			return loginAck(SMS2LOGIN_ACK, OK, "ok", account(phone));
		} else if (req.uri != LOGIN_REQ2) {
			return loginAck(LOGIN_ACK2, BAD_REQUEST, "unknown request", null);
		}
		int type = req.integer();
		String user = req.string();
		long uid = req.longValue();
		String credential = req.string();
		Account account = accounts.get(user);
		switch (type) {
		case ACCOUNT_INFO:
			return loginAck(LOGIN_ACK2, OK, "ok", account(user));
		case TOKEN:
			if (account == null || account.uid != uid && uid != 0 || !account.token.equals(credential)) {
				return loginAck(LOGIN_ACK2, BAD_TOKEN, "invalid token", null);
			}
			return loginAck(LOGIN_ACK2, OK, "ok", account);
		case SMS_CODE:
			if (account == null || credential.length() == 0 || !credential.equals(smsCodes.get(user))) {
				return loginAck(LOGIN_ACK2, WRONG_CODE, "wrong sms code", null);
			}
			smsCodes.remove(user);
			return loginAck(LOGIN_ACK2, OK, "ok", account);
		case PASSWORD:
			if (account == null || !credential.equals(account.password)) {
				return loginAck(LOGIN_ACK2, account == null ? NO_ACCOUNT : WRONG_PASSWORD, "password login refused", null);
			}
			return loginAck(LOGIN_ACK2, OK, "ok", account(user));
		case SEND_SMS_BY_PWD:
			int sent = account == null ? NO_ACCOUNT : credential.equals(account.password) ? sendSms(user) : WRONG_PASSWORD;
			return new Writer(SEND_SMS_CODE_ACK2).putInt(sent).putString(sent == OK ? "ok" : "refused").frame();
		case PIC_CODE:
			String picCode = String.valueOf(1000 + random.nextInt(9000));
			return new Writer(GET_PIC_CODE_ACK).putInt(OK).putString("ok").putString(Long.toHexString(random.nextLong()))
					.putBytes(picCode.getBytes(StandardCharsets.UTF_8)).frame();
		default:
			return loginAck(LOGIN_ACK2, BAD_REQUEST, "unknown login type", null);
		}
	}

	private int sendSms(String phone) {
		Long last = smsTimes.get(phone);
		long now = System.currentTimeMillis();
		if (phone.length() == 0 || last != null && now - last < SMS_INTERVAL) {
			return TOO_FREQUENT;
		}
		smsTimes.put(phone, now);
		smsCodes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
		return OK;
	}

	/** The account of this name, made on its first login; each login gets a new token. */
	private Account account(String name) {
		Account account = accounts.get(name);
		if (account == null) {
			account = new Account();
			account.uid = nextUid++;
			account.name = name;
			accounts.put(name, account);
		}
		account.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		return account;
	}

	private byte[] loginAck(int uri, int res, String reason, Account account) {
		Writer w = new Writer(uri).putInt(res).putString(reason);
		if (account == null) {
			return w.putLong(0).putString("").putString("").putString("").frame();
		}
		String context = Long.toHexString(random.nextLong());
		return w.putLong(account.uid).putString(account.name).putString(account.token).putString(context).frame();
	}

	private static byte[] readFrame(DataInputStream in, Cipher dec) throws IOException {
		byte[] head = new byte[4];
		in.readFully(head);
		int length = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt();
		if (length < 10 || length > 1 << 20) {
			throw new IOException("bad length " + length);
		}
		byte[] packet = new byte[length];
		System.arraycopy(head, 0, packet, 0, 4);
		in.readFully(packet, 4, length - 4);
		if (dec != null) {
			byte[] plain = dec.update(packet, 4, length - 4);
			System.arraycopy(plain, 0, packet, 4, plain.length);
		}
		return packet;
	}

	private static final class Reader {
		final ByteBuffer buf;
		final int uri;

		Reader(byte[] packet) {
			buf = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
			buf.getInt();
			uri = buf.getInt();
			buf.getShort();
		}

		int integer() {
			return buf.getInt();
		}

		long longValue() {
			return buf.getLong();
		}

		String string() {
			byte[] b = new byte[buf.getShort() & 0xffff];
			buf.get(b);
			return new String(b, StandardCharsets.UTF_8);
		}

		byte[] bytes() {
			byte[] b = new byte[buf.getInt()];
			buf.get(b);
			return b;
		}
	}

	private static final class Writer {
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		final int uri;

		Writer(int uri) {
			this.uri = uri;
		}

		private Writer put(ByteBuffer b) {
			body.write(b.array(), 0, b.position());
			return this;
		}

		Writer putInt(int v) {
			return put(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v));
		}

		Writer putLong(long v) {
			return put(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(v));
		}

		Writer putString(String s) {
			byte[] b = s.getBytes(StandardCharsets.UTF_8);
			put(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) b.length));
			body.write(b, 0, b.length);
			return this;
		}

		Writer putBytes(byte[] b) {
			put(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(b.length));
			body.write(b, 0, b.length);
			return this;
		}

		byte[] frame() {
			ByteBuffer f = ByteBuffer.allocate(10 + body.size()).order(ByteOrder.LITTLE_ENDIAN);
			f.putInt(10 + body.size()).putInt(uri).putShort((short) 200).put(body.toByteArray());
			return f.array();
		}
	}
}
