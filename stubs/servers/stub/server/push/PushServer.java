/*
 * Stand-in for the push server that the push service's native side talks to; that side's
 * stand-in, com.yy.pushsvc.jni.YYPushNative, connects to it through the system property
 * pushsvc.server.address. It keeps the devices: a login (PushSvcInfo) with no token gets its
 * device id's token, a new one for a new device, and the login's app keys are what the device
 * receives; every login
 * is answered with PushLoginRes 200 (400 without an app key). Bind and tag requests of an app are
 * kept per device and answered with their result (PushResult 200). push() sends a message to each
 * connected device logged in for its app key (0: all of them). It is also the Umeng push server
 * for the Umeng push stand-in (com.umeng.message.PushAgent, through the system property
 * umeng.push.address): a connection registers a device token (type 20, the token in UTF-8) and
 * pushUmeng() sends a message (type 21, UMessage's JSON) to the connection of that token. Frames
 * both ways: int type, int length, body. Listens on 127.0.0.1, a free port; its threads are
 * daemons, close() stops it.
 */
package stub.server.push;

import com.yy.pushsvc.msg.PushDelTagReq;
import com.yy.pushsvc.msg.PushLoginRes;
import com.yy.pushsvc.msg.PushMessage;
import com.yy.pushsvc.msg.PushResult;
import com.yy.pushsvc.msg.PushSetTagReq;
import com.yy.pushsvc.msg.PushSvcInfo;
import com.yy.pushsvc.msg.RegPushAppV2Req;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushServer implements Closeable {
	// frames from the device
	private static final int LOGIN = 10, BIND = 11, UNBIND = 12, SET_TAG = 13, DEL_TAG = 14, UMENG_REGISTER = 20;
	// frames to the device
	private static final int LOGIN_RES = 1, MESSAGE = 2, BIND_RES = 5, UNBIND_RES = 6, SET_TAG_RES = 7, DEL_TAG_RES = 8, UMENG_MESSAGE = 21;

	/** What the server keeps of one device (by token). */
	public static final class Device {
		public final String token;
		public volatile List<Integer> appKeys = new ArrayList<Integer>();
		public final Map<Integer, String> accounts = new HashMap<Integer, String>();
		public final Map<Integer, Set<String>> tags = new HashMap<Integer, Set<String>>();
		public volatile int logins;

		Device(String token) {
			this.token = token;
		}
	}

	private static final class Session {
		final Socket socket;
		final DataOutputStream out;
		volatile Device device;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new DataOutputStream(socket.getOutputStream());
		}
	}

	private final ServerSocket server;
	private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
	private final Map<String, Device> devices = new HashMap<String, Device>();
	private final Map<String, Device> byDeviceID = new HashMap<String, Device>();
	private final Map<String, Session> umeng = new ConcurrentHashMap<String, Session>();

	public PushServer() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread("push-server") {
			public void run() {
				acceptLoop();
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	/** "127.0.0.1:port", the value for pushsvc.server.address */
	public String address() {
		return "127.0.0.1:" + server.getLocalPort();
	}

	/** The devices that have logged in, by token. */
	public synchronized Map<String, Device> devices() {
		return new HashMap<String, Device>(devices);
	}

	/** Sends msg to the connected devices logged in for its app key; returns how many got it. */
	public int push(PushMessage msg) {
		int sent = 0;
		for (Session s : sessions) {
			Device d = s.device;
			if (d != null && (msg.appKey == 0 || d.appKeys.contains(msg.appKey)) && send(s, MESSAGE, msg.marshall()))
				sent++;
		}
		return sent;
	}

	/** Sends a Umeng message (UMessage's JSON) to the device registered under token; false if none is connected. */
	public boolean pushUmeng(String token, String json) {
		Session s = umeng.get(token);
		return s != null && send(s, UMENG_MESSAGE, json.getBytes(StandardCharsets.UTF_8));
	}

	/** Ends every connection, as a server restart does; the devices are kept. */
	public void dropConnections() {
		for (Session s : sessions)
			closeQuietly(s.socket);
	}

	public void close() {
		closeQuietly(server);
		dropConnections();
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				final Session s = new Session(server.accept());
				sessions.add(s);
				Thread t = new Thread("push-server-session") {
					public void run() {
						serve(s);
					}
				};
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Session s) {
		try {
			DataInputStream in = new DataInputStream(s.socket.getInputStream());
			while (true) {
				int type = in.readInt();
				byte[] body = new byte[in.readInt()];
				in.readFully(body);
				handle(s, type, body);
			}
		} catch (IOException e) {
			// connection ended
		} finally {
			sessions.remove(s);
			umeng.values().remove(s);
			closeQuietly(s.socket);
		}
	}

	private void handle(Session s, int type, byte[] body) {
		PushResult res = new PushResult();
		res.mResult = 200;
		Device d = s.device;
		switch (type) {
		case LOGIN: {
			PushSvcInfo info = new PushSvcInfo();
			info.unmarshall(body);
			PushLoginRes login = new PushLoginRes();
			if (info.mAppKeys.isEmpty()) {
				login.resCode = 400;
			} else {
				String token = info.mTokenID == null ? "" : new String(info.mTokenID);
				String deviceID = info.mDeviceID == null ? "" : new String(info.mDeviceID);
				synchronized (this) {
					d = token.length() > 0 ? devices.get(token) : byDeviceID.get(deviceID);
					if (d == null) {
						d = new Device(token.length() > 0 ? token : UUID.randomUUID().toString().replace("-", ""));
						devices.put(d.token, d);
					}
					byDeviceID.put(deviceID, d);
				}
				d.appKeys = new ArrayList<Integer>(info.mAppKeys);
				d.logins++;
				s.device = d;
				login.resCode = 200;
				login.tokenID = d.token.getBytes();
			}
			send(s, LOGIN_RES, login.marshall());
			return;
		}
		case BIND:
		case UNBIND: {
			RegPushAppV2Req req = new RegPushAppV2Req(); // UnRegPushAppV2Req packs the same fields
			req.unmarshall(body);
			res.mAppID = req.mAppID;
			res.mAccount = req.mAccount;
			if (d == null) {
				res.mResult = 401;
			} else {
				synchronized (d) {
					if (type == BIND)
						d.accounts.put(req.mAppID, req.mAccount);
					else
						d.accounts.remove(req.mAppID);
				}
			}
			send(s, type == BIND ? BIND_RES : UNBIND_RES, res.marshall());
			return;
		}
		case SET_TAG: {
			PushSetTagReq req = new PushSetTagReq();
			req.unmarshall(body);
			res.mAppID = req.mAppID;
			if (d == null) {
				res.mResult = 401;
			} else {
				synchronized (d) {
					Set<String> tags = d.tags.get(req.mAppID);
					if (tags == null || !req.mAppend)
						d.tags.put(req.mAppID, tags = new TreeSet<String>());
					tags.addAll(req.mTags);
				}
			}
			send(s, SET_TAG_RES, res.marshall());
			return;
		}
		case DEL_TAG: {
			PushDelTagReq req = new PushDelTagReq();
			req.unmarshall(body);
			res.mAppID = req.mAppID;
			if (d == null) {
				res.mResult = 401;
			} else {
				synchronized (d) {
					Set<String> tags = d.tags.get(req.mAppID);
					if (tags != null)
						tags.removeAll(req.mTags);
				}
			}
			send(s, DEL_TAG_RES, res.marshall());
			return;
		}
		case UMENG_REGISTER:
			umeng.put(new String(body, StandardCharsets.UTF_8), s);
			return;
		default:
			closeQuietly(s.socket);
		}
	}

	private static boolean send(Session s, int type, byte[] body) {
		synchronized (s.out) {
			try {
				s.out.writeInt(type);
				s.out.writeInt(body.length);
				s.out.write(body);
				s.out.flush();
				return true;
			} catch (IOException e) {
				return false;
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}
}
