/*
 * Stand-in for the VOD upload service that com.zalsaza.vod talks to (init / upload host; the app picks
 * it up through the system property vod.server = "127.0.0.1:port"). It keeps state: app tokens it
 * accepts (grant), and per video (cvodid) its key, bucket, upload id, upload token, zone and parts.
 *   GET  /cvodid/{appid}[/{cvodid}]        Authorization: app token -> 200 JSON ids and tokens, 401 refused
 *   PUT  /{key}?uploadid=                   whole small file
 *   POST /{key}?uploads&zone=               -> zone host, upload id, chunk size
 *   PUT  /{key}?partnumber=n&uploadid=&offset=o  bytes of part n from o (o above what it holds: 409)
 *   GET  /{key}?uploadoffset&partnumber=n   Authorization: upload token -> bytes held of part n
 *   GET  /{key}?uploadstat / ?lastpart      Authorization: upload token (resume of an earlier upload)
 *   POST /{key}?commit&partcount=&uploadid= joins parts 0..n-1 into the stored video
 * cutAt(offset) makes the next part that crosses that file offset keep only the bytes before it and
 * answer 503, as when the link to storage drops. Listens on 127.0.0.1, a free port; daemon threads;
 * close() stops it.
 */
package stub.server.vod;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class VodServer implements Closeable {
	private static final int CHUNK = 512 * 1024;

	private static final class Video {
		String cvodid, appId, key, bucket, uploadId, token, zone, uploadTime;
		final TreeMap<Integer, ByteArrayOutputStream> parts = new TreeMap<Integer, ByteArrayOutputStream>();
		byte[] stored;
	}

	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	private final Set<String> appTokens = new HashSet<String>();
	private final Map<String, Video> videos = new HashMap<String, Video>();
	private final Map<String, Video> byKey = new HashMap<String, Video>();
	private final List<long[]> partRequests = new ArrayList<long[]>();
	private long cutAt = -1;
	private int zoneIndex = 0;

	public VodServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "vod-stub");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** "127.0.0.1:port", the value for the vod.server property */
	public String address() {
		return "127.0.0.1:" + getPort();
	}

	/** accept this app token at init */
	public synchronized void grant(String appToken) {
		appTokens.add(appToken);
	}

	public synchronized void cutAt(long fileOffset) {
		cutAt = fileOffset;
	}

	/** the stored file of a committed video, or null */
	public synchronized byte[] stored(String cvodid) {
		Video v = videos.get(cvodid);
		return v == null ? null : v.stored;
	}

	/** {part number, offset within the part} of every part request, in order */
	public synchronized List<long[]> partRequests() {
		return new ArrayList<long[]>(partRequests);
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private String newId() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	private static Map<String, String> query(String q) {
		Map<String, String> m = new HashMap<String, String>();
		if (q != null) {
			for (String kv : q.split("&")) {
				int eq = kv.indexOf('=');
				m.put(eq < 0 ? kv : kv.substring(0, eq), eq < 0 ? "" : kv.substring(eq + 1));
			}
		}
		return m;
	}

	private static byte[] readBody(HttpExchange ex) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}

	private static String error(String msg) {
		return new JSONObject(Collections.singletonMap("error", msg)).toString();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			byte[] body = readBody(ex);
			int code;
			String answer;
			synchronized (this) {
				String[] r = route(ex, body);
				code = Integer.parseInt(r[0]);
				answer = r[1];
			}
			send(ex, code, answer);
		} catch (Exception e) {
			send(ex, 500, error(e.toString()));
		} finally {
			ex.close();
		}
	}

	private String[] route(HttpExchange ex, byte[] body) throws Exception {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		String method = ex.getRequestMethod();
		if (path.startsWith("/cvodid/")) {
			return init(path.substring("/cvodid/".length()).split("/"), auth);
		}
		Video v = byKey.get(path.substring(1));
		if (v == null) {
			return new String[] {"404", error("no such file")};
		}
		if (method.equals("PUT") && q.containsKey("partnumber")) {
			return part(v, q, body);
		}
		if (method.equals("PUT")) {
			if (!v.uploadId.equals(q.get("uploadid"))) {
				return new String[] {"401", error("bad upload id")};
			}
			v.stored = body;
			v.uploadTime = now();
			return new String[] {"200", new JSONObject().put("filename", v.key).put("size", body.length).toString()};
		}
		if (method.equals("POST") && q.containsKey("uploads")) {
			v.parts.clear();
			v.zone = "zone" + (zoneIndex++ % 2 + 1) + ".upload.example";
			return new String[] {"200", new JSONObject().put("zone", v.zone).put("uploadid", v.uploadId)
					.put("chunk", String.valueOf(CHUNK)).toString()};
		}
		if (method.equals("POST") && q.containsKey("commit")) {
			if (!v.uploadId.equals(q.get("uploadid"))) {
				return new String[] {"407", error("upload id expired")};
			}
			int count = Integer.parseInt(q.get("partcount"));
			if (count != v.parts.size() || (count > 0 && v.parts.lastKey() != count - 1)) {
				return new String[] {"400", error("have " + v.parts.size() + " parts, not " + count)};
			}
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			for (ByteArrayOutputStream p : v.parts.values()) {
				p.writeTo(all);
			}
			v.stored = all.toByteArray();
			v.uploadTime = now();
			return new String[] {"200", new JSONObject().put("cvodid", v.cvodid).put("size", v.stored.length).toString()};
		}
		if (auth == null || !auth.equals(v.token)) {
			return new String[] {"401", error("bad upload token")};
		}
		if (q.containsKey("uploadoffset")) {
			ByteArrayOutputStream p = v.parts.get(Integer.parseInt(q.get("partnumber")));
			return new String[] {"200", new JSONObject().put("offset", p == null ? 0 : p.size()).toString()};
		}
		if (q.containsKey("uploadstat")) {
			return new String[] {"200", "<stats><stat><zone>" + v.zone + "</zone><uploadid>" + v.uploadId
					+ "</uploadid><uploadtime>" + (v.uploadTime == null ? now() : v.uploadTime) + "</uploadtime><url>"
					+ v.bucket + "/" + v.key + "</url></stat></stats>"};
		}
		if (q.containsKey("lastpart")) {
			long size = 0;
			for (ByteArrayOutputStream p : v.parts.values()) {
				size += p.size();
			}
			return new String[] {"200", new JSONObject().put("bucket", v.bucket).put("filename", v.key).put("uploadid", v.uploadId)
					.put("partnumber", v.parts.isEmpty() ? -1 : v.parts.lastKey()).put("currentsize", size).toString()};
		}
		return new String[] {"400", error("unknown request")};
	}

	private String[] init(String[] seg, String auth) throws Exception {
		if (auth == null || !appTokens.contains(auth)) {
			return new String[] {"401", error("token refused")};
		}
		Video v;
		if (seg.length > 1) {
			v = videos.get(seg[1]);
			if (v == null) {
				return new String[] {"404", error("no such video")};
			}
		} else {
			v = new Video();
			v.appId = seg[0];
			v.cvodid = newId();
			v.key = "f" + newId();
			v.bucket = "vod" + v.appId;
			v.uploadId = newId();
			videos.put(v.cvodid, v);
			byKey.put(v.key, v);
		}
		v.token = newId();
		return new String[] {"200", new JSONObject().put("cvodid", v.cvodid).put("uploadid", v.uploadId)
				.put("zone", v.zone == null ? "" : v.zone).put("token", v.token).put("filename", v.key)
				.put("bucketname", v.bucket).put("bs2PutToken", v.uploadId).put("bs2PostToken", v.token)
				.put("bs2GetToken", v.token).toString()};
	}

	private String[] part(Video v, Map<String, String> q, byte[] body) throws Exception {
		if (!v.uploadId.equals(q.get("uploadid"))) {
			return new String[] {"407", error("upload id expired")};
		}
		int n = Integer.parseInt(q.get("partnumber"));
		int offset = Integer.parseInt(q.get("offset"));
		partRequests.add(new long[] {n, offset});
		ByteArrayOutputStream p = v.parts.get(n);
		if (p == null) {
			p = new ByteArrayOutputStream();
			v.parts.put(n, p);
		}
		if (offset > p.size()) {
			return new String[] {"409", error("part " + n + " holds " + p.size() + " bytes")};
		}
		byte[] held = p.toByteArray();
		p.reset();
		p.write(held, 0, offset);
		long start = 0;
		for (Map.Entry<Integer, ByteArrayOutputStream> e : v.parts.headMap(n).entrySet()) {
			start += e.getValue().size();
		}
		int keep = body.length;
		if (cutAt >= 0 && start + offset < cutAt && cutAt < start + offset + body.length) {
			keep = (int) (cutAt - start - offset);
			cutAt = -1;
		}
		p.write(body, 0, keep);
		if (keep < body.length) {
			return new String[] {"503", error("storage link dropped")};
		}
		return new String[] {"200", new JSONObject().put("bucket", v.bucket).put("filename", v.key).put("uploadid", v.uploadId)
				.put("partnumber", n).put("currentsize", start + p.size()).toString()};
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
