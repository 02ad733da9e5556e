/*
 * Each request's query string and body are merged into one flat parameter map, where a later key
 * overwrites an earlier one and an uploaded file is replaced by the id it was stored under. The
 * request is then routed by the path after /show/ and handled while holding the server's lock, so
 * the in-memory tables change one request at a time. Videos, comments, lives, songs, categories
 * made by addMusic, files, notices and pay orders all take their ids from one counter that starts
 * at 1000, while user ids are whatever uid the caller sends. A live has to go through beforeLive,
 * beginLive and endLive, in that order, before playbackLive will answer for it. Nothing is written
 * to disk, so a new server starts empty.
 */
package stub.server.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's API server (UriProvider: http://api.example/show/*.action). Listens on
 * 127.0.0.1, keeps users, follows, videos, likes, comments, bullet comments, notices, secretary
 * messages, music, categories and lives in memory, and answers every .action the services call
 * with the JSON that the app's vo/entity classes parse. Point the app at it with the system
 * property "show.api.address" = {@link #baseUrl()} before UriProvider.init runs.
 */
public final class ApiServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** Thrown by a handler to answer with an HTTP status other than 200. */
    static final class HttpFail extends RuntimeException {
        final int status;

        HttpFail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    static final class User {
        long uid;
        String nick, avatar = "", phone = "", liveTag = "", liveIntro = "", deviceToken;
        final Set<Long> idols = new HashSet<Long>();
    }

    static final class Video {
        long resid, uid, created;
        String cvodid, title, musicid, url, coverUri;
        long likeCount, watchCount, shareCount, commentCount;
        int status; // 0 正常, 1 已删除
        final Set<Long> likers = new HashSet<Long>();
        final Set<Long> reporters = new HashSet<Long>();
    }

    static final class Comment {
        long id, resid, authorId, created;
        String content;
        Comment replyTo;
    }

    static final class Music {
        String musicid, catid, title, author, coverUri, musicUri, lyric;
    }

    static final class Live {
        long liveId, anchorId, channelId, created;
        int groupType = 1, status; // 0 准备, 1 直播, 2 回放
        String coverUri = "", title = "", location = "", streamId, dpi;
        long online, like, liveDuration, shareCount;
    }

    private final HttpServer server;
    private final Map<Long, User> users = new LinkedHashMap<Long, User>();
    private final Map<Long, Video> videos = new TreeMap<Long, Video>();
    private final Map<Long, Comment> comments = new LinkedHashMap<Long, Comment>();
    private final List<Map<String, Object>> notices = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> secretary = new ArrayList<Map<String, Object>>();
    private final Map<Long, TreeMap<Long, List<Map<String, Object>>>> tanmu = new HashMap<Long, TreeMap<Long, List<Map<String, Object>>>>();
    private final Map<String, String> categories = new LinkedHashMap<String, String>();
    private final Map<String, Music> musics = new LinkedHashMap<String, Music>();
    private final Map<Long, Live> lives = new LinkedHashMap<Long, Live>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Set<String> tokens = new HashSet<String>();
    private final Map<String, Map<String, Object>> payOrders = new LinkedHashMap<String, Map<String, Object>>();
    private long nextId = 1000;

    private ApiServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1 at the given port (0 picks a free one). */
    public static ApiServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final ApiServer api = new ApiServer(http);
        http.createContext("/", ex -> api.handle(ex));
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stub");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return api;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/show/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Stores a category under the given id (the music screens ask for fixed ids). */
    public synchronized void addCategory(String catid, String title) {
        categories.put(catid, title);
    }

    /** Adds a song to the catalogue under a category (created on first use); returns its musicid. */
    public synchronized String addMusic(String category, String title, String author, String lyric) {
        String catid = null;
        for (Map.Entry<String, String> e : categories.entrySet()) {
            if (e.getValue().equals(category)) {
                catid = e.getKey();
            }
        }
        if (catid == null) {
            catid = String.valueOf(nextId++);
            categories.put(catid, category);
        }
        Music m = new Music();
        m.musicid = String.valueOf(nextId++);
        m.catid = catid;
        m.title = title;
        m.author = author;
        m.lyric = lyric == null ? "" : lyric;
        m.coverUri = baseUrl() + "file/cover" + m.musicid;
        m.musicUri = baseUrl() + "file/music" + m.musicid;
        files.put("music" + m.musicid, (title + " " + author).getBytes(StandardCharsets.UTF_8));
        musics.put(m.musicid, m);
        return m.musicid;
    }

    /** The uids that reported a video (report/reportAttention.action). */
    public synchronized Set<Long> reporters(String resid) {
        return new HashSet<Long>(videos.get(Long.parseLong(resid)).reporters);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json;charset=UTF-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            Map<String, String> p = new HashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/")) {
                parseMultipart(ct, body, p);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            if (!path.startsWith("/show/")) {
                throw new HttpFail(404, "no such path " + path);
            }
            String action = path.substring("/show/".length());
            Object res;
            synchronized (this) {
                res = dispatch(action, p);
            }
            if (res instanceof byte[]) {
                type = "application/octet-stream";
                out = (byte[]) res;
            } else if (res instanceof String) {
                type = "text/plain;charset=UTF-8";
                out = ((String) res).getBytes(StandardCharsets.UTF_8);
            } else {
                out = GSON.toJson(res).getBytes(StandardCharsets.UTF_8);
            }
        } catch (HttpFail f) {
            status = f.status;
            out = GSON.toJson(map("result", String.valueOf(f.status), "msg", f.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            out = GSON.toJson(map("result", "500", "msg", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Form fields go into p; a file part is stored and its id put under "__uploadId". */
    private void parseMultipart(String contentType, byte[] body, Map<String, String> p) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            throw new HttpFail(400, "no boundary");
        }
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) {
                continue;
            }
            String headers = part.substring(0, h);
            String content = part.substring(h + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                p.put("__uploadId", saveFile(bytes));
            } else {
                p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private String saveFile(byte[] data) {
        String id = String.valueOf(nextId++);
        files.put(id, data);
        return id;
    }

    private Object dispatch(String a, Map<String, String> p) {
        switch (a) {
            // ---- users
            case "user/getUserInfoByPhone.action": return getUserInfoByPhone(p);
            case "user/addUser.action": return addUser(p);
            case "user/addUserV2.action": return addUserV2(p);
            case "user/addUserAfterThirdLogin.action": return addUserAfterThirdLogin(p);
            case "user/fillLiveTagAndIntroduction.action": return fillLiveTag(p);
            case "user/isUniqueNick.action": return isUniqueNick(p);
            case "user/getUserInfoByUid.action": return getUserInfoByUid(p);
            case "user/follow.action": return follow(p, true);
            case "user/unfollow.action": return follow(p, false);
            case "user/isFans.action": return ok(caller(p).idols.contains(lng(p, "idolId")));
            case "user/listMyFans.action": return listFans(p);
            case "user/listMyFollows.action": return listFollows(p);
            case "user/updateDeviceToken.action": caller(p).deviceToken = p.get("deviceToken"); return ok(null);
            case "user/updateUserAvatar.action": return updateAvatar(p);
            case "singleImageUpload.action": return uploadImage(p);
            case "user/recommendFriend.action": return recommendFriend(p);
            case "video/openRecommendFriend.action": return ok(!notFollowed(caller(p)).isEmpty());
            case "getGlobalProperties.action": return globalConfig();
            case "user/personalPage.action": return personalPage(p);
            // ---- videos
            case "buildToken.action": return buildToken(p);
            case "video/createVideo.action": return createVideo(p);
            case "video/deleteVideo.action": return deleteVideo(p);
            case "listVod.action": return listVod();
            case "video/getVideo.action": return ok(videoJson(video(p), uidOrZero(p)));
            case "video/videoExist.action":
            case "video/videoExistV1.action": return videoExist(p);
            case "video/downVideo.action": return ok(video(p).url);
            case "video/watchStatist.action": video(p).watchCount++; return ok(null);
            case "video/shareStatist.action": video(p).shareCount++; return ok(null);
            case "report/reportAttention.action": video(p).reporters.add(caller(p).uid); return ok(null);
            case "like/likeVideo.action": return likeVideo(p);
            case "video/attentionTab.action": return attentionTab(p);
            case "video/listAttention.action":
            case "video/listVideoAttention.action": return ok(videoList(attentionVideos(caller(p)), uidOrZero(p), p));
            case "video/listRecommend.action":
            case "video/listVideoRecommend.action": return ok(videoList(hotVideos(), uidOrZero(p), p));
            case "video/listVideoV1.action": return listVideoV1(p);
            case "video/listDiscoverV1.action": return discover(p);
            case "video/listSameVideoV1.action": return sameVideo(p);
            case "music/getMusicV1.action": return musicRank(p);
            // ---- comments and bullet comments
            case "comment/listComment.action": return p.containsKey("pageNo") ? listComment(p) : listTanmu(p);
            case "comment/publishComment.action": return publishComment(p, null);
            case "comment/replyComment.action": return replyComment(p);
            case "comment/deleteComment.action": return deleteComment(p);
            case "createComment.action": return createTanmu(p);
            // ---- notices
            case "notice/listNotice.action": return listNotice(p);
            case "notice/listSecretaryMsg.action": return listSecretary(p);
            // ---- music
            case "music/recommendMusic.action": return recommendMusic();
            case "music/getLyric.action": return music(p.get("musicid")).lyric;
            case "music/listCategory.action": return listCategory(p);
            case "music/listMusic.action": return listMusic(p);
            case "search/search2.action": return search(p);
            // ---- lives
            case "live/beforeLive.action": return beforeLive(p);
            case "live/uploadLiveCover.action": return uploadLiveCover(p);
            case "live/beginLive.action": return beginLive(p);
            case "live/shareLive.action": live(p).shareCount++; return ok(null);
            case "live/listLive.action": return listLives(p, 1);
            case "live/listPlayback.action": return listLives(p, 2);
            case "live/enterLive.action": return enterLive(p);
            case "live/endLive.action": return endLive(p);
            case "live/buildLiveToken.action":
            case "live/buildXLLiveToken.action": return liveToken(p);
            case "live/playbackLive.action": return playbackLive(p);
            // ---- pay: orders are kept, none is ever paid here
            case "pay/weixinPay.action": return weixinPay(p);
            case "pay/zfbPay.action": return zfbPay(p);
            // ---- share pages
            case "play.action": return "<html><body>" + video(p).title + "</body></html>";
            case "live.action": return "<html><body>" + live(p).title + "</body></html>";
            default:
                if (a.startsWith("file/") && files.containsKey(a.substring(5))) {
                    return files.get(a.substring(5));
                }
                throw new HttpFail(404, "unknown action " + a);
        }
    }

    // ------------------------------------------------------------------ pay

    /** Keeps a new order for the amount asked; returns its id. */
    private String payOrder(Map<String, String> p, String platform) {
        String amount = need(p, "amount");
        try {
            Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            throw new HttpFail(400, "bad amount " + amount);
        }
        String id = String.valueOf(nextId++);
        payOrders.put(id, map("platform", platform, "amount", amount));
        return id;
    }

    /** data and its payUrl are JSON strings; payUrl holds the fields of WeChat's pay request. */
    private Object weixinPay(Map<String, String> p) {
        String id = payOrder(p, "weixin");
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        // The sign is Java's String.hashCode in hex over the prepay id, nonce and timestamp. It is
        // not the MD5 or HMAC-SHA256 signature under a merchant key that WeChat Pay checks, and
        // the prepayid does not come from WeChat, so WeChat would refuse this request.
        Map<String, Object> req = map("partnerid", "stubpartner", "prepayid", "wx" + id, "noncestr", nonce,
                "timestamp", ts, "package", "Sign=WXPay", "sign", Integer.toHexString(("wx" + id + nonce + ts).hashCode()));
        return ok(GSON.toJson(map("payUrl", GSON.toJson(req))));
    }

    /** data is a JSON string; payUrl is the Alipay order string. */
    private Object zfbPay(Map<String, String> p) {
        String id = payOrder(p, "zfb");
        // The order string has only the order id, a subject and the amount, with no partner,
        // seller or sign, unlike the signed order string that Alipay's SDK needs in order to pay.
        String order = "out_trade_no=\"" + id + "\"&subject=\"show\"&total_fee=\"" + payOrders.get(id).get("amount") + "\"";
        return ok(GSON.toJson(map("payUrl", order)));
    }

    // ------------------------------------------------------------------ helpers

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        return map("result", "0", "msg", "", "data", data);
    }

    private static String need(Map<String, String> p, String k) {
        String v = p.get(k);
        if (v == null || v.isEmpty()) {
            throw new HttpFail(400, "missing " + k);
        }
        return v;
    }

    private static long lng(Map<String, String> p, String k) {
        try {
            return Long.parseLong(need(p, k));
        } catch (NumberFormatException e) {
            throw new HttpFail(400, "bad " + k);
        }
    }

    private static int num(Map<String, String> p, String k, int def) {
        String v = p.get(k);
        try {
            return v == null || v.isEmpty() ? def : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private long uidOrZero(Map<String, String> p) {
        String v = p.get("uid");
        return v == null || v.isEmpty() ? 0 : Long.parseLong(v);
    }

    /** The calling user, created on first sight (the account itself lives in the UDB server). */
    private User caller(Map<String, String> p) {
        return user(lng(p, "uid"));
    }

    private User user(long uid) {
        User u = users.get(uid);
        if (u == null) {
            u = new User();
            u.uid = uid;
            users.put(uid, u);
        }
        return u;
    }

    private Video video(Map<String, String> p) {
        Video v = videos.get(lng(p, "resid"));
        if (v == null) {
            throw new HttpFail(404, "no video " + p.get("resid"));
        }
        return v;
    }

    private Live live(Map<String, String> p) {
        Live l = lives.get(lng(p, "liveId"));
        if (l == null) {
            throw new HttpFail(404, "no live " + p.get("liveId"));
        }
        return l;
    }

    private Music music(String musicid) {
        Music m = musics.get(musicid);
        if (m == null) {
            throw new HttpFail(404, "no music " + musicid);
        }
        return m;
    }

    private String upload(Map<String, String> p) {
        String id = p.get("__uploadId");
        if (id == null) {
            throw new HttpFail(400, "missing fileUpload");
        }
        return id;
    }

    // the one caller (the live cover upload) reads data.url and data.cvodid
    private Object uploadImage(Map<String, String> p) {
        String id = upload(p);
        return ok(map("url", fileUrl(id), "cvodid", id));
    }

    private String fileUrl(String id) {
        return baseUrl() + "file/" + id;
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int no = Math.max(1, num(p, "pageNo", 1));
        int size = Math.max(1, num(p, "pageSize", 20));
        int from = Math.min(all.size(), (no - 1) * size);
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private List<User> fansOf(long uid) {
        List<User> out = new ArrayList<User>();
        for (User u : users.values()) {
            if (u.idols.contains(uid)) {
                out.add(u);
            }
        }
        return out;
    }

    private List<Video> videosOf(long uid) {
        List<Video> out = new ArrayList<Video>();
        for (Video v : videos.values()) {
            if (v.uid == uid && v.status == 0) {
                out.add(0, v);
            }
        }
        return out;
    }

    private Map<String, Object> userJson(User u) {
        return map("uid", String.valueOf(u.uid), "yyuid", String.valueOf(u.uid), "nick", u.nick == null ? "" : u.nick,
                "avatar", u.avatar, "phone", u.phone, "live_tag", u.liveTag, "live_introduction", u.liveIntro,
                "works", videosOf(u.uid).size(), "fans", fansOf(u.uid).size(), "follows", u.idols.size());
    }

    private Map<String, Object> musicJson(Music m) {
        int use = 0;
        for (Video v : videos.values()) {
            if (m.musicid.equals(v.musicid) && v.status == 0) {
                use++;
            }
        }
        User first = null;
        for (Video v : videos.values()) {
            if (m.musicid.equals(v.musicid) && v.status == 0) {
                first = users.get(v.uid);
                break;
            }
        }
        return map("musicid", m.musicid, "title", m.title, "author", m.author, "description", m.author,
                "coverUri", m.coverUri, "musicUri", m.musicUri, "cover_uri", m.coverUri, "music_uri", m.musicUri,
                "useCount", String.valueOf(use), "use_count", String.valueOf(use), "videoCount", String.valueOf(use),
                "lyric", m.lyric, "catid", m.catid, "cdate", "", "cvodid", "",
                "firstUser", first == null ? map("uid", "", "nick", "") : map("uid", String.valueOf(first.uid), "nick", first.nick));
    }

    private Map<String, Object> videoJson(Video v, long viewer) {
        User a = user(v.uid);
        Music m = v.musicid == null ? null : musics.get(v.musicid);
        return map("resid", String.valueOf(v.resid), "cvodid", v.cvodid, "title", v.title, "status", String.valueOf(v.status),
                "author", map("uid", v.uid, "nick", a.nick, "avatar", a.avatar), "userid", String.valueOf(v.uid),
                "likeCount", v.likeCount, "watchCount", v.watchCount, "shareCount", v.shareCount,
                "commentCount", v.commentCount, "isMyLike", v.likers.contains(viewer) ? 1 : 0,
                "coverUri", v.coverUri, "minCoverUri", v.coverUri, "videoUri", v.url, "rawUri", v.url,
                "music", m == null ? null : musicJson(m));
    }

    private List<Object> videosJson(Collection<Video> list, long viewer) {
        List<Object> out = new ArrayList<Object>();
        for (Video v : list) {
            out.add(videoJson(v, viewer));
        }
        return out;
    }

    private List<Object> videoList(List<Video> all, long viewer, Map<String, String> p) {
        return videosJson(page(all, p), viewer);
    }

    private List<Video> attentionVideos(User u) {
        List<Video> out = new ArrayList<Video>();
        for (Video v : videos.values()) {
            if (u.idols.contains(v.uid) && v.status == 0) {
                out.add(0, v);
            }
        }
        return out;
    }

    private List<Video> hotVideos() {
        List<Video> out = new ArrayList<Video>();
        for (Video v : videos.values()) {
            if (v.status == 0) {
                out.add(v);
            }
        }
        out.sort(Comparator.comparingLong((Video v) -> -v.likeCount).thenComparingLong(v -> -v.resid));
        return out;
    }

    private List<User> notFollowed(User u) {
        List<User> out = new ArrayList<User>();
        for (User o : users.values()) {
            if (o.uid != u.uid && o.nick != null && !u.idols.contains(o.uid)) {
                out.add(o);
            }
        }
        return out;
    }

    /** type as the app reads it: 0 like (extra: the count), 1 follow, 2 comment, 3 reply; 4 live start. */
    private void notice(long to, long from, String type, String extra, Video v, Comment c) {
        if (to == from) {
            return;
        }
        User f = user(from);
        notices.add(map("id", String.valueOf(nextId++), "from_uid", String.valueOf(from), "from_nick", f.nick,
                "from_avatar", f.avatar, "to_uid", String.valueOf(to), "type", type,
                "create_time", String.valueOf(System.currentTimeMillis()), "extra", extra, "is_read", "0",
                "video_id", v == null ? "" : String.valueOf(v.resid), "video_name", v == null ? "" : v.title,
                "cvodid", v == null ? "" : v.cvodid, "comment_id", c == null ? "" : String.valueOf(c.id),
                "cover_uri", v == null ? "" : v.coverUri));
    }

    private void secretary(long to, String title, String text, String clickUrl) {
        secretary.add(map("id", nextId++, "to", to, "title", title, "text", text, "img", "", "from", "小秘书",
                "clickUrl", clickUrl, "ctime", String.valueOf(System.currentTimeMillis())));
    }

    // ------------------------------------------------------------------ users

    private Object getUserInfoByPhone(Map<String, String> p) {
        String phone = need(p, "phone");
        for (User u : users.values()) {
            if (phone.equals(u.phone) && u.nick != null) {
                return ok(userJson(u));
            }
        }
        if (p.containsKey("uid")) {
            caller(p).phone = phone; // 登录后补全资料时用
        }
        return map("result", "1", "msg", "no user", "data", null);
    }

    private void register(User u, String nick, String avatar) {
        boolean isNew = u.nick == null;
        u.nick = nick;
        if (avatar != null) {
            u.avatar = avatar;
        }
        if (isNew) {
            secretary(u.uid, "欢迎", "欢迎你, " + nick, "");
        }
    }

    private Object addUser(Map<String, String> p) {
        User u = caller(p);
        if (p.get("phone") != null) {
            u.phone = p.get("phone");
        }
        u.deviceToken = p.get("deviceToken");
        register(u, p.get("nick") == null ? String.valueOf(u.uid) : p.get("nick"), p.get("avatar"));
        return ok(userJson(u));
    }

    private Object addUserV2(Map<String, String> p) {
        User u = caller(p);
        String nick = need(p, "nick");
        for (User o : users.values()) {
            if (o != u && nick.equals(o.nick)) {
                return map("result", "2002", "msg", "nick taken", "data", null);
            }
        }
        register(u, nick, p.get("avatar"));
        u.liveTag = p.get("liveTag") == null ? "" : p.get("liveTag");
        u.liveIntro = p.get("liveIntroduction") == null ? "" : p.get("liveIntroduction");
        return ok(userJson(u));
    }

    private Object addUserAfterThirdLogin(Map<String, String> p) {
        User u = caller(p);
        if (u.nick == null) {
            register(u, need(p, "nick"), p.get("avatar"));
        }
        return ok(userJson(u));
    }

    private Object fillLiveTag(Map<String, String> p) {
        User u = caller(p);
        u.liveTag = need(p, "liveTag");
        u.liveIntro = p.get("liveIntroduction") == null ? "" : p.get("liveIntroduction");
        return ok(null);
    }

    private Object isUniqueNick(Map<String, String> p) {
        String nick = need(p, "nick");
        for (User u : users.values()) {
            if (nick.equals(u.nick)) {
                return map("result", "2002", "msg", "nick taken", "data", "false");
            }
        }
        return ok("true");
    }

    private Object getUserInfoByUid(Map<String, String> p) {
        User u = users.get(lng(p, "uid"));
        if (u == null || u.nick == null) {
            return map("result", "1", "msg", "no user", "data", null);
        }
        return ok(userJson(u));
    }

    private Object follow(Map<String, String> p, boolean on) {
        User fan = caller(p);
        long idol = lng(p, "idolId");
        if (on) {
            if (idol == fan.uid) {
                throw new HttpFail(400, "cannot follow oneself");
            }
            if (fan.idols.add(idol)) {
                notice(idol, fan.uid, "1", "关注了你", null, null);
            }
        } else {
            fan.idols.remove(idol);
        }
        return ok(on);
    }

    private Object listFans(Map<String, String> p) {
        List<Object> out = new ArrayList<Object>();
        for (User u : page(fansOf(lng(p, "uid")), p)) {
            out.add(userJson(u));
        }
        return ok(out);
    }

    private Object listFollows(Map<String, String> p) {
        List<Object> out = new ArrayList<Object>();
        for (Long idol : page(new ArrayList<Long>(user(lng(p, "fansId")).idols), p)) {
            out.add(userJson(user(idol)));
        }
        return ok(out);
    }

    private Object updateAvatar(Map<String, String> p) {
        User u = caller(p);
        u.avatar = fileUrl(upload(p));
        return ok(u.avatar);
    }

    private Object recommendFriend(Map<String, String> p) {
        User me = caller(p);
        Set<String> phones = new HashSet<String>();
        for (String s : (p.get("friends") == null ? "" : p.get("friends")).split(",")) {
            phones.add(s.trim());
        }
        List<Object> list = new ArrayList<Object>();
        StringBuilder mutual = new StringBuilder();
        for (User o : users.values()) {
            if (o == me || o.nick == null || !phones.contains(o.phone)) {
                continue;
            }
            long likes = 0;
            for (Video v : videosOf(o.uid)) {
                likes += v.likeCount;
            }
            list.add(map("uid", String.valueOf(o.uid), "nick", o.nick, "avatar", o.avatar, "likeCount", likes,
                    "videoCount", videosOf(o.uid).size(), "isAttention", me.idols.contains(o.uid)));
            if (me.idols.contains(o.uid) && o.idols.contains(me.uid)) {
                mutual.append(mutual.length() == 0 ? "" : ",").append(o.uid);
            }
        }
        return map("result", "0", "data", map("result", list, "friends", mutual.toString()));
    }

    private Object globalConfig() {
        return map("result", "0", "data", map("userCount", users.size(), "videoCount", videos.size(),
                "liveCount", lives.size()));
    }

    private Object personalPage(Map<String, String> p) {
        long owner = lng(p, "ownerid");
        User o = user(owner);
        List<Video> all = videosOf(owner);
        List<Object> liveList = new ArrayList<Object>();
        for (Live l : lives.values()) {
            if (l.anchorId == owner && l.status > 0) {
                liveList.add(liveJson(l, uidOrZero(p)));
            }
        }
        List<Video> pg = page(all, p);
        return ok(map("user", map("uid", String.valueOf(o.uid), "nick", o.nick, "avatar", o.avatar,
                "fans", fansOf(owner).size(), "follows", o.idols.size()),
                "lives", num(p, "pageNo", 1) <= 1 ? liveList : new ArrayList<Object>(),
                "videoList", videosJson(pg, uidOrZero(p)), "videoCount", all.size(),
                "isMore", num(p, "pageNo", 1) * num(p, "pageSize", 20) < all.size()));
    }

    // ------------------------------------------------------------------ videos

    private Object buildToken(Map<String, String> p) {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return ok(map("appkey", "show", "token", token, "tokentype", p.get("tokentype")));
    }

    private Object createVideo(Map<String, String> p) {
        User u = caller(p);
        Video v = new Video();
        v.resid = nextId++;
        v.uid = u.uid;
        v.created = System.currentTimeMillis();
        v.cvodid = need(p, "cvodid");
        v.title = p.get("title") == null ? "" : p.get("title");
        v.musicid = p.get("musicid");
        v.url = p.get("url") == null ? "" : p.get("url");
        v.coverUri = p.get("coverUri") == null ? "" : p.get("coverUri");
        videos.put(v.resid, v);
        secretary(u.uid, "发布成功", "你的作品《" + v.title + "》已发布", baseUrl() + "play.action?resid=" + v.resid);
        return ok(String.valueOf(v.resid));
    }

    private Object deleteVideo(Map<String, String> p) {
        Video v = video(p);
        if (v.uid != caller(p).uid) {
            return map("result", "1", "msg", "not owner", "data", "false");
        }
        v.status = 1;
        return ok("true");
    }

    private Object listVod() {
        List<Object> out = new ArrayList<Object>();
        for (Video v : videos.values()) {
            if (v.status == 0) {
                out.add(map("createtime", v.created, "modify_time", v.created, "status", v.status,
                        "snapshot", v.coverUri, "filename", v.url, "cvodid", v.cvodid, "mediatype", "mp4",
                        "likeAuthor", String.valueOf(v.uid)));
            }
        }
        return ok(out);
    }

    private Object videoExist(Map<String, String> p) {
        Video v = videos.get(lng(p, "resid"));
        boolean exist = v != null && v.status == 0;
        return ok(map("video", exist ? videoJson(v, uidOrZero(p)) : null, "isexist", exist));
    }

    private Object likeVideo(Map<String, String> p) {
        Video v = video(p);
        User u = caller(p);
        int clicks = Math.max(1, num(p, "clickCount", 1));
        v.likeCount += clicks;
        if (v.likers.add(u.uid)) {
            notice(v.uid, u.uid, "0", String.valueOf(clicks), v, null);
        }
        return ok(v.likeCount);
    }

    private Object attentionTab(Map<String, String> p) {
        User u = user(uidOrZero(p)); // signed out (no uid): nobody followed, the hot videos
        int type = num(p, "typeData", 0);
        List<Video> follow = attentionVideos(u);
        if (type == 0) {
            type = follow.isEmpty() ? 2 : 1;
        }
        List<Video> all = type == 1 ? follow : hotVideos();
        long last = num(p, "lastResid", 0);
        int from = 0;
        for (int i = 0; last > 0 && i < all.size(); i++) {
            if (all.get(i).resid == last) {
                from = i + 1;
            }
        }
        List<Video> pg = new ArrayList<Video>(all.subList(from, Math.min(all.size(), from + 10)));
        long lastResid = pg.isEmpty() ? last : pg.get(pg.size() - 1).resid;
        return ok(map("result", videosJson(pg, u.uid), "videoVer", videos.size(), "lastResid", lastResid,
                "versionTime", System.currentTimeMillis(), "isReset", last == 0, "typeData", type));
    }

    private Object listVideoV1(Map<String, String> p) {
        long owner = p.containsKey("ownerid") ? lng(p, "ownerid") : lng(p, "uid");
        List<Video> all = videosOf(owner);
        return ok(map("isDisplayTips", all.isEmpty(), "userVideoList", videosJson(page(all, p), uidOrZero(p)),
                "videoCount", all.size()));
    }

    private List<Music> hotMusic() {
        List<Music> all = new ArrayList<Music>(musics.values());
        all.sort(Comparator.comparingInt((Music m) -> -Integer.parseInt((String) musicJson(m).get("useCount"))));
        return all;
    }

    private Object discover(Map<String, String> p) {
        List<Video> hot = hotVideos();
        String last = p.get("lastResid");
        int from = 0;
        for (int i = 0; last != null && !last.isEmpty() && i < hot.size(); i++) {
            if (String.valueOf(hot.get(i).resid).equals(last)) {
                from = i + 1;
            }
        }
        List<Video> pg = new ArrayList<Video>(hot.subList(from, Math.min(hot.size(), from + 6)));
        List<Object> musicList = new ArrayList<Object>();
        boolean first = from == 0;
        if (first) {
            for (Music m : hotMusic()) {
                musicList.add(musicJson(m));
            }
        }
        List<Object> groups = new ArrayList<Object>();
        if (!pg.isEmpty() || !musicList.isEmpty()) {
            groups.add(map("video", videosJson(pg, uidOrZero(p)), "music", musicList));
        }
        return ok(map("videoVer", String.valueOf(videos.size()), "musicVer", String.valueOf(musics.size()),
                "versionTime", String.valueOf(System.currentTimeMillis()), "reqNo", p.get("reqNo"),
                "lastResid", pg.isEmpty() ? last : String.valueOf(pg.get(pg.size() - 1).resid),
                "lastMusicid", "", "isReset", first, "result", groups));
    }

    private List<Video> videosWithMusic(String musicid) {
        List<Video> out = new ArrayList<Video>();
        for (Video v : hotVideos()) {
            if (musicid.equals(v.musicid)) {
                out.add(v);
            }
        }
        return out;
    }

    private Object musicRank(Map<String, String> p) {
        Music m = music(need(p, "musicid"));
        List<Video> all = videosWithMusic(m.musicid);
        return ok(map("musicid", m.musicid, "title", m.title, "coverUri", m.coverUri, "musicUri", m.musicUri,
                "videoCount", all.size(), "result", videosJson(all.subList(0, Math.min(3, all.size())), 0)));
    }

    private Object sameVideo(Map<String, String> p) {
        Music m = music(need(p, "musicid"));
        List<Video> all = videosWithMusic(m.musicid);
        List<Video> rest = new ArrayList<Video>(all.subList(Math.min(3, all.size()), all.size()));
        String r1 = rest.isEmpty() ? "" : String.valueOf(rest.get(0).resid);
        String r2 = rest.isEmpty() ? "" : String.valueOf(rest.get(rest.size() - 1).resid);
        return ok(map("musicid", m.musicid, "musicVer", String.valueOf(all.size()), "isReset", true,
                "resid1", r1, "resid2", r2, "residFirst1", r1, "residFirst2", r2, "result", videosJson(rest, uidOrZero(p))));
    }

    // ------------------------------------------------------------------ comments

    private Map<String, Object> commentJson(Comment c) {
        User a = user(c.authorId);
        return map("id", String.valueOf(c.id), "resid", String.valueOf(c.resid), "content", c.content,
                "author_id", String.valueOf(c.authorId), "author_nick", a.nick, "author_avatar", a.avatar,
                "create_time", String.valueOf(c.created),
                "reply_id", c.replyTo == null ? "" : String.valueOf(c.replyTo.id),
                "reply_author_nick", c.replyTo == null ? "" : user(c.replyTo.authorId).nick,
                "reply_author_id", c.replyTo == null ? "" : String.valueOf(c.replyTo.authorId));
    }

    private Object listComment(Map<String, String> p) {
        Video v = video(p);
        List<Comment> all = new ArrayList<Comment>();
        for (Comment c : comments.values()) {
            if (c.resid == v.resid) {
                all.add(0, c);
            }
        }
        List<Object> out = new ArrayList<Object>();
        for (Comment c : page(all, p)) {
            out.add(commentJson(c));
        }
        long me = uidOrZero(p);
        User author = user(v.uid);
        boolean eachOther = me != 0 && author.idols.contains(me) && user(me).idols.contains(v.uid);
        return ok(map("comments", out, "isDisplayTips", all.isEmpty(), "isFollowEachOther", eachOther));
    }

    private Object publishComment(Map<String, String> p, Comment replyTo) {
        User u = caller(p);
        Video v = replyTo == null ? video(p) : videos.get(replyTo.resid);
        Comment c = new Comment();
        c.id = nextId++;
        c.resid = v.resid;
        c.authorId = u.uid;
        c.content = need(p, "comment");
        c.created = System.currentTimeMillis();
        c.replyTo = replyTo;
        comments.put(c.id, c);
        v.commentCount++;
        notice(v.uid, u.uid, "2", c.content, v, c);
        if (replyTo != null && replyTo.authorId != v.uid) {
            notice(replyTo.authorId, u.uid, "3", c.content, v, c);
        }
        List<Object> one = new ArrayList<Object>();
        one.add(commentJson(c));
        return ok(map("comments", one, "isDisplayTips", false, "isFollowEachOther", false));
    }

    private Object replyComment(Map<String, String> p) {
        Comment target = comments.get(lng(p, "id"));
        if (target == null) {
            return map("result", "0", "msg", "comment deleted", "data", null);
        }
        return publishComment(p, target);
    }

    private Object deleteComment(Map<String, String> p) {
        Comment c = comments.get(lng(p, "id"));
        long me = lng(p, "uid");
        if (c == null || (c.authorId != me && videos.get(c.resid).uid != me)) {
            return ok(false);
        }
        comments.remove(c.id);
        videos.get(c.resid).commentCount--;
        return ok(true);
    }

    private Object createTanmu(Map<String, String> p) {
        long resid = lng(p, "resid");
        long second = num(p, "offset", 0) / 1000;
        tanmu.computeIfAbsent(resid, k -> new TreeMap<Long, List<Map<String, Object>>>())
                .computeIfAbsent(second, k -> new ArrayList<Map<String, Object>>())
                .add(map("duration", num(p, "duration", 0), "content", need(p, "comment"), "extendinfo", p.get("extendInfo")));
        return ok(null);
    }

    private Object listTanmu(Map<String, String> p) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        TreeMap<Long, List<Map<String, Object>>> t = tanmu.get(lng(p, "resid"));
        if (t != null) {
            for (Map.Entry<Long, List<Map<String, Object>>> e : t.entrySet()) {
                out.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
        return ok(out);
    }

    // ------------------------------------------------------------------ notices

    private Object listNotice(Map<String, String> p) {
        String me = String.valueOf(lng(p, "uid"));
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> n : notices) {
            if (me.equals(n.get("to_uid"))) {
                mine.add(0, n);
            }
        }
        List<Object> read = new ArrayList<Object>();
        List<Object> unread = new ArrayList<Object>();
        for (Map<String, Object> n : page(mine, p)) {
            if ("0".equals(n.get("is_read"))) {
                unread.add(new LinkedHashMap<String, Object>(n));
                n.put("is_read", "1");
            } else {
                read.add(n);
            }
        }
        return ok(map("read", read, "unread", unread));
    }

    private Object listSecretary(Map<String, String> p) {
        long me = lng(p, "uid");
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : secretary) {
            if (((Long) m.get("to")) == me) {
                mine.add(0, m);
            }
        }
        return map("result", 0, "data", page(mine, p));
    }

    // ------------------------------------------------------------------ music

    private Object recommendMusic() {
        List<Music> hot = hotMusic();
        List<Object> rec = new ArrayList<Object>();
        for (Music m : hot) {
            Map<String, Object> j = musicJson(m);
            j.put("isShow", false);
            rec.add(j);
        }
        return ok(map("background", hot.isEmpty() ? null : rec.get(hot.size() - 1), "recommend", rec));
    }

    private List<Object> songsOf(String catid, Map<String, String> p) {
        List<Object> out = new ArrayList<Object>();
        for (Music m : musics.values()) {
            if (catid == null || m.catid.equals(catid)) {
                out.add(musicJson(m));
            }
        }
        return p == null ? out : page(out, p);
    }

    private Object listCategory(Map<String, String> p) {
        List<Object> out = new ArrayList<Object>();
        for (Map.Entry<String, String> e : page(new ArrayList<Map.Entry<String, String>>(categories.entrySet()), p)) {
            out.add(map("catid", e.getKey(), "title", e.getValue(), "result", songsOf(e.getKey(), null)));
        }
        return ok(out);
    }

    private Object listMusic(Map<String, String> p) {
        String catid = p.get("catid");
        return ok(songsOf(catid == null || catid.isEmpty() || "-1".equals(catid) ? null : catid, p));
    }

    private Object search(Map<String, String> p) {
        String word = need(p, "keyword").toLowerCase();
        List<Object> userList = new ArrayList<Object>();
        for (User u : users.values()) {
            if (u.nick != null && u.nick.toLowerCase().contains(word)) {
                userList.add(userJson(u));
            }
        }
        List<Object> musicList = new ArrayList<Object>();
        for (Music m : musics.values()) {
            if (m.title.toLowerCase().contains(word) || m.author.toLowerCase().contains(word)) {
                musicList.add(musicJson(m));
            }
        }
        return ok(map("userList", page(userList, p), "musicList", page(musicList, p)));
    }

    // ------------------------------------------------------------------ lives

    private Map<String, Object> liveJson(Live l, long viewer) {
        User a = user(l.anchorId);
        return map("liveId", l.liveId, "anchorId", l.anchorId, "anchorNick", a.nick, "anchorAvatar", a.avatar,
                "coverUri", l.coverUri, "liveTag", a.liveTag, "streamId", l.streamId, "channelId", l.channelId,
                "groupType", l.groupType, "status", l.status == 2 ? 1 : 0, "online", l.online, "like", l.like, "title", l.title,
                "location", l.location, "liveDuration", l.liveDuration, "actualLiveDuration", l.liveDuration,
                "countdown", l.status == 1 ? Math.max(0, l.liveDuration - (System.currentTimeMillis() - l.created) / 1000) : 0, "isFollow", viewer != 0 && user(viewer).idols.contains(l.anchorId));
    }

    private Object beforeLive(Map<String, String> p) {
        User u = caller(p);
        Live l = null;
        boolean onAir = false;
        for (Live x : lives.values()) {
            if (x.anchorId == u.uid && x.status == 0) {
                l = x;
            }
            onAir |= x.anchorId == u.uid && x.status == 1;
        }
        if (l == null) {
            l = new Live();
            l.liveId = nextId++;
            l.anchorId = u.uid;
            l.channelId = nextId++;
            l.streamId = "stream" + l.liveId;
            l.created = System.currentTimeMillis();
            lives.put(l.liveId, l);
        }
        List<Integer> durations = new ArrayList<Integer>();
        durations.add(30 * 60);
        durations.add(60 * 60);
        durations.add(120 * 60);
        return map("result", 0, "data", map("liveId", l.liveId, "channelId", l.channelId, "groupType", l.groupType,
                "coverUri", l.coverUri, "shareUrl", "live.action?liveId=" + l.liveId,
                "liveDurationList", durations, "liveCheck", !onAir));
    }

    private Live pendingLive(User u) {
        for (Live l : lives.values()) {
            if (l.anchorId == u.uid && l.status == 0) {
                return l;
            }
        }
        throw new HttpFail(404, "no prepared live");
    }

    private Object uploadLiveCover(Map<String, String> p) {
        pendingLive(caller(p)).coverUri = need(p, "coverUri");
        return ok(null);
    }

    private Object beginLive(Map<String, String> p) {
        Live l = live(p);
        if (l.anchorId != caller(p).uid) {
            throw new HttpFail(403, "not the anchor");
        }
        l.status = 1;
        l.online = 1; // the host, whom the show's channel counts too
        l.created = System.currentTimeMillis(); // the countdown runs from the start
        l.liveDuration = num(p, "liveDuration", 0);
        l.location = p.get("location") == null ? "" : p.get("location");
        l.title = p.get("title") == null ? "" : p.get("title");
        l.shareCount = num(p, "shareCount", 0);
        l.groupType = num(p, "groupType", l.groupType);
        l.dpi = p.get("dpi");
        for (User fan : fansOf(l.anchorId)) {
            notice(fan.uid, l.anchorId, "4", "开播了: " + l.title, null, null);
        }
        return ok(null);
    }

    private Object listLives(Map<String, String> p, int status) {
        List<Live> all = new ArrayList<Live>();
        for (Live l : lives.values()) {
            if (l.status == status) {
                all.add(0, l);
            }
        }
        List<Object> out = new ArrayList<Object>();
        for (Live l : page(all, p)) {
            out.add(liveJson(l, uidOrZero(p)));
        }
        return ok(map("lives", out, "isMore", num(p, "pageNo", 1) * num(p, "pageSize", 20) < all.size()));
    }

    private Object enterLive(Map<String, String> p) {
        Live l = live(p);
        // answered with the figure from before this viewer (the app adds the viewer itself)
        Object answer = ok(liveJson(l, uidOrZero(p)));
        if (l.status == 1 && uidOrZero(p) != l.anchorId) {
            l.online++;
        }
        return answer;
    }

    private Object endLive(Map<String, String> p) {
        Live l = live(p);
        if (l.anchorId != caller(p).uid) {
            throw new HttpFail(403, "not the anchor");
        }
        l.status = 2;
        l.online = Math.max(l.online, num(p, "online", 0));
        l.like = Math.max(l.like, num(p, "like", 0));
        // the replay kept under the stream (playbackLive's url): the media stand-ins carry no
        // media, so it is the record of the stream from its begin to this end
        files.put(l.streamId, GSON.toJson(map("streamId", l.streamId, "anchorId", l.anchorId, "title", l.title,
                "begin", l.created, "end", System.currentTimeMillis())).getBytes(StandardCharsets.UTF_8));
        return ok(null);
    }

    private Object liveToken(Map<String, String> p) {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return map("result", 0, "data", map("uid", uidOrZero(p), "sid", lng(p, "sid"), "token", token,
                "xltoken", UUID.randomUUID().toString()));
    }

    private Object playbackLive(Map<String, String> p) {
        Live l = live(p);
        if (l.status != 2) {
            throw new HttpFail(404, "no playback");
        }
        User a = user(l.anchorId);
        return ok(map("anchorUid", l.anchorId, "url", baseUrl() + "file/" + l.streamId, "streamId", l.streamId,
                "anchorAvatar", a.avatar, "liveDuration", l.liveDuration, "online", l.online, "like", l.like));
    }
}
