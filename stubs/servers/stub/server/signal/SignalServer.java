/*
 * Stand-in for the signal server (with the live service behind it) that the native signalling
 * engine talks to; the engine's stand-in, com.zalvinor.jni.MainFrame, connects to it through the
 * system property yysdk.signal.address. It keeps the sessions (app key, uid), their broadcast groups
 * and subscribed service types: a login is answered with the login event, user-to-user data goes to
 * the session logged in under the addressed app key and account, and a service-name data request
 * "/x/yReq" becomes a "/x/yRes" push to the sender's groups (to the sender when it is in none),
 * and a group's members hear its online count as one joins or leaves it.
 * Listens on 127.0.0.1, a free port; its threads are daemons, close() stops it.
 */
package stub.server.signal;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.ent.cherry.ext.protopack.base.Pack;
import com.yy.ent.cherry.ext.protopack.base.Unpack;
import com.yy.ent.cherry.ext.protopack.util.ProtocolValue;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SignalServer implements Closeable {
	// frames from the engine
	private static final int SYSINFO = 0, REQUEST = 1, SRVNAME = 2, USER_BROADCAST = 3;
	// frames to the engine
	private static final int EVENT = 1, SRVNAME_DATA = 2, BROADCAST = 3, USER_BROADCAST_MSG = 5;
	// request types
	private static final int LOGIN = 0x0001, LOGIN_BY_UID = 4, U2U = 0x44e, TRANSMIT = 0x07d1,
			SUB_SVC = 0x07d2, UNSUB_SVC = 0x07d3, JOIN_GROUP = 2004, LEAVE_GROUP = 2005;
	private static final int EVENT_LOGIN_RES = 1;

	private final ServerSocket server;
	private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
	private final Map<String, Long> accounts = new HashMap<String, Long>();
	private final Map<Long, Long> likeCounts = new HashMap<Long, Long>();

	private static final class Session {
		final Socket socket;
		final DataOutputStream out;
		long appKey;
		long uid;
		final Set<String> groups = Collections.synchronizedSet(new HashSet<String>());
		final Set<Integer> svcTypes = Collections.synchronizedSet(new HashSet<Integer>());

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new DataOutputStream(socket.getOutputStream());
		}
	}

	public SignalServer() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		daemon("signal-server", new Runnable() {
			public void run() {
				accept();
			}
		});
	}

	/** host:port for MainFrame's yysdk.signal.address */
	public String address() {
		return "127.0.0.1:" + server.getLocalPort();
	}

	@Override
	public void close() throws IOException {
		server.close();
		for (Session s : sessions)
			s.socket.close();
	}

	private static void daemon(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				final Session s = new Session(server.accept());
				sessions.add(s);
				daemon("signal-session", new Runnable() {
					public void run() {
						serve(s);
					}
				});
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
				if (type == SYSINFO) {
					s.appKey = JsonParser.parseString(new String(readBytes(in), "UTF-8")).getAsJsonObject().get("appKey").getAsLong();
				} else if (type == REQUEST) {
					request(s, readBytes(in));
				} else if (type == SRVNAME) {
					String srvName = in.readUTF();
					in.readBoolean();
					int innerUri = in.readInt();
					srvNameData(s, srvName, innerUri, readBytes(in));
				} else if (type == USER_BROADCAST) {
					int topSid = in.readInt(), subSid = in.readInt(), notifyType = in.readInt();
					byte[] data = readBytes(in);
					for (Session to : sessions) {
						if (to != s && to.uid != 0)
							send(to, USER_BROADCAST_MSG, new byte[0], s.uid, topSid, subSid, notifyType, data);
					}
				} else {
					throw new IOException("unknown frame " + type);
				}
			}
		} catch (Exception e) {
			sessions.remove(s);
			for (String group : s.groups.toArray(new String[0]))
				onlineCount(group, s.uid);
			try {
				s.socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	private void request(Session s, byte[] data) throws IOException {
		JsonObject req;
		try {
			req = JsonParser.parseString(new String(data, "UTF-8")).getAsJsonObject();
		} catch (RuntimeException e) {
			return; // not a JSON request: nothing this server knows
		}
		int reqType = req.has("reqType") ? req.get("reqType").getAsInt() : 0;
		String context = req.has("context") && !req.get("context").isJsonNull() ? req.get("context").getAsString() : null;
		switch (reqType) {
		case LOGIN:
		case LOGIN_BY_UID: {
			if (reqType == LOGIN_BY_UID) {
				s.uid = req.get("uid").getAsLong();
			} else {
				synchronized (accounts) {
					String account = req.get("account").getAsString();
					if (!accounts.containsKey(account))
						accounts.put(account, (long) accounts.size() + 1);
					s.uid = accounts.get(account);
				}
			}
			JsonObject evt = new JsonObject();
			evt.addProperty("eventType", EVENT_LOGIN_RES);
			evt.addProperty("res", 200);
			evt.addProperty("uid", s.uid);
			evt.addProperty("context", context);
			evt.addProperty("uClientIp", ByteBuffer.wrap(s.socket.getInetAddress().getAddress()).getInt());
			evt.addProperty("uClientIsp", 0);
			evt.addProperty("uClientAreaType", 0);
			send(s, EVENT, evt.toString().getBytes("UTF-8"));
			break;
		}
		case JOIN_GROUP:
		case LEAVE_GROUP: {
			String group = req.get("userGroupType").getAsLong() + ":" + req.get("userGroupId").getAsLong();
			if (reqType == JOIN_GROUP)
				s.groups.add(group);
			else
				s.groups.remove(group);
			onlineCount(group, s.uid);
			break;
		}
		case SUB_SVC:
			s.svcTypes.add(req.get("svcType").getAsInt());
			break;
		case UNSUB_SVC:
			s.svcTypes.remove(req.get("svcType").getAsInt());
			break;
		case U2U: {
			JsonObject evt = new JsonObject();
			evt.addProperty("eventType", U2U);
			evt.addProperty("fromAppKey", s.appKey);
			evt.addProperty("fromAccount", String.valueOf(s.uid));
			evt.addProperty("seq", req.get("seq").getAsInt());
			evt.addProperty("payLoad", req.get("payLoad").getAsString());
			evt.addProperty("context", context);
			for (Session to : sessions) {
				if (to.uid != 0 && to.appKey == req.get("toAppKey").getAsLong()
						&& String.valueOf(to.uid).equals(req.get("toAccount").getAsString()))
					send(to, EVENT, evt.toString().getBytes("UTF-8"));
			}
			break;
		}
		case TRANSMIT:
			srvNameData(s, req.get("dstServerName").getAsString(), req.get("innerUri").getAsInt(),
					java.util.Base64.getMimeDecoder().decode(req.get("base64FormatPayload").getAsString()));
			break;
		default:
			break;
		}
	}

	// a JSONP request (length word, header JSON as varbin, content JSON) answered as its "Res" uri
	private void srvNameData(Session s, String srvName, int innerUri, byte[] data) throws IOException {
		Unpack unpack = new Unpack(ByteBuffer.wrap(data));
		int length = (int) (unpack.popUInt() & 0x0FFFFFFF);
		byte[] headerBytes = unpack.popVarbin();
		byte[] contentBytes = unpack.popFetch(length - 4 - 2 - headerBytes.length);
		JsonObject header = JsonParser.parseString(new String(headerBytes, "UTF-8")).getAsJsonObject();
		JsonObject content = JsonParser.parseString(new String(contentBytes, "UTF-8")).getAsJsonObject();
		String uri = header.get("uri").getAsString();
		if (uri.endsWith("Req"))
			uri = uri.substring(0, uri.length() - 3) + "Res";
		header.addProperty("uri", uri);
		header.addProperty("resCode", 200);
		if (uri.equals("/live/channelClickLikeRes")) {
			synchronized (likeCounts) {
				long channelId = content.get("channelId").getAsLong();
				Long before = likeCounts.get(channelId);
				long likes = (before == null ? 0 : before) + content.get("clickCount").getAsLong();
				likeCounts.put(channelId, likes);
				content.addProperty("likeCount", likes);
			}
		}
		byte[] res = jsonp(header, content);

		int svcType = 0;
		String suffix = srvName.substring(srvName.lastIndexOf('_') + 1);
		if (suffix.matches("\\d+"))
			svcType = Integer.parseInt(suffix);
		if (s.groups.isEmpty()) {
			send(s, SRVNAME_DATA, srvName, new byte[0], innerUri, res);
			return;
		}
		for (Session to : sessions) {
			if (to.svcTypes.contains(svcType) && !Collections.disjoint(to.groups, new HashSet<String>(s.groups)))
				send(to, BROADCAST, new byte[0], svcType, res);
		}
	}

	// the live service's "/live/channelOnlineCountRes": the group's member count, sent to its
	// members as uid joins or leaves it (the nick is the uid: this server keeps no names)
	private void onlineCount(String group, long uid) {
		List<Session> members = new ArrayList<Session>();
		for (Session to : sessions) {
			if (to.groups.contains(group))
				members.add(to);
		}
		JsonObject header = new JsonObject();
		header.addProperty("uri", "/live/channelOnlineCountRes");
		header.addProperty("resCode", 200);
		JsonObject content = new JsonObject();
		content.addProperty("onlineCount", members.size());
		content.addProperty("uid", uid);
		content.addProperty("nick", String.valueOf(uid));
		byte[] res = jsonp(header, content);
		for (Session to : members) {
			try {
				send(to, BROADCAST, new byte[0], 0, res);
			} catch (IOException e) {
				// that member's own loop drops it
			}
		}
	}

	// a JSONP answer: length word, header JSON as varbin, content JSON
	private static byte[] jsonp(JsonObject header, JsonObject content) {
		byte[] hb = header.toString().getBytes(StandardCharsets.UTF_8);
		byte[] cb = content.toString().getBytes(StandardCharsets.UTF_8);
		Pack pack = new Pack();
		pack.putInt(ProtocolValue.combine(4 + 2 + hb.length + cb.length, 1));
		pack.putVarbin(hb);
		pack.putFetch(cb);
		return pack.getBuffer().array();
	}

	private static void send(Session to, int type, Object... fields) throws IOException {
		synchronized (to.out) {
			to.out.writeInt(type);
			for (Object f : fields) {
				if (f instanceof byte[]) {
					to.out.writeInt(((byte[]) f).length);
					to.out.write((byte[]) f);
				} else if (f instanceof String) {
					to.out.writeUTF((String) f);
				} else if (f instanceof Long) {
					to.out.writeLong((Long) f);
				} else {
					to.out.writeInt((Integer) f);
				}
			}
			to.out.flush();
		}
	}

	private static byte[] readBytes(DataInputStream in) throws IOException {
		int length = in.readInt();
		byte[] data = new byte[Math.max(length, 0)];
		in.readFully(data);
		return data;
	}
}
