/*
 * Runs the app's services against a local ApiServer under Robolectric and checks the UI events
 * they send back. Each test starts a fresh server, points the app's API address at it and
 * registers an Events recorder with Cherry. Service calls then go out over HTTP, and their results
 * come back as @UIHandler callbacks, which Events stores by event name. The await helper drives
 * the main looper and polls the recorder until the named event arrives, so each test reads as
 * call, await, assert. Several tests switch the local user with signIn, so data stored by one user
 * is read back through another user's calls.
 */
package com.yy.ent.mobile.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ext.db.DbManager;
import com.yy.ent.mobile.UserRequestParam;
import com.yy.ent.mobile.config.Env;
import com.yy.ent.mobile.config.UriProvider;
import com.yy.ent.mobile.entity.DiscoverQueryEntity;
import com.yy.ent.mobile.entity.RankEntity;
import com.yy.ent.mobile.entity.livelist.Lives;
import com.yy.ent.mobile.model.MessageInfo;
import com.yy.ent.mobile.model.UserInfo;
import com.yy.ent.mobile.musiclist.MusicListService;
import com.yy.ent.mobile.musiclist.Song;
import com.yy.ent.mobile.vo.CommentInfo;
import com.yy.ent.mobile.vo.LivePrepareDataVo;
import com.yy.ent.mobile.vo.PrivateMessage;
import com.yy.ent.mobile.vo.VideoVo;
import com.yy.ent.mobile.vo.VideoVoData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.server.api.ApiServer;

/**
 * The services' jobs against the app-API stand-in: what one user stores, another user's calls
 * read back; a refused request or a stopped server reaches the error events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceJobsTest {

    /** Records the UI events the services send. */
    public static final class Events {
        /**
         * For each event name, the argument arrays of each delivery in arrival order. A name stays
         * as a key even after its list is emptied, so the failure message of await lists every
         * event ever received.
         */
        final Map<String, List<Object[]>> got = new HashMap<String, List<Object[]>>();

        /**
         * Appends one delivery; computeIfAbsent creates the list on the first event of a name. It
         * is synchronized together with take, so the map and its lists are only touched under the
         * recorder's monitor.
         */
        synchronized void put(String name, Object... args) {
            got.computeIfAbsent(name, k -> new ArrayList<Object[]>()).add(args);
        }

        /**
         * Removes and returns the oldest unconsumed delivery of the name, or null when none has
         * come yet or all were taken. Each delivery therefore satisfies exactly one await.
         */
        synchronized Object[] take(String name) {
            List<Object[]> l = got.get(name);
            return l == null || l.isEmpty() ? null : l.remove(0);
        }

        /**
         * Each handler keeps only the arguments the tests read, in the order passed to put. The
         * index a test uses after await counts from that order, not from the handler's parameters:
         * feed stores data, videos and type, so the type is index 2.
         */
        @UIHandler("saveDetailUserInfoFinish") public void saved() { put("saveDetailUserInfoFinish"); }
        @UIHandler("attention_success") public void attention(Object id, Object code) { put("attention_success", id, code); }
        @UIHandler("is_fans") public void isFans(Object id, Object flag) { put("is_fans", id, flag); }
        @UIHandler("get_concerns_list_success") public void concerns(Object list, Object ok) { put("get_concerns_list_success", list); }
        @UIHandler("get_personal_info_done") public void info(Object s, Object ok, Object map) { put("get_personal_info_done", ok, map); }
        @UIHandler("pulish_vedio_success") public void published(Object resid, Object cvodid) { put("pulish_vedio_success", resid); }
        @UIHandler("list_comment_video_success") public void feed(Object r, Object data, Object videos, Object end, Object type) { put("list_comment_video_success", data, videos, type); }
        @UIHandler("list_video_fail") public void feedFail() { put("list_video_fail"); }
        @UIHandler("server_error") public void serverError() { put("server_error"); }
        @UIHandler("like_video_success") public void liked(Object resid, Object pos) { put("like_video_success", resid); }
        @UIHandler("list_one_video_success") public void oneVideo(Object v) { put("list_one_video_success", v); }
        @UIHandler("add_comment_SUCCESS") public void commented() { put("add_comment_SUCCESS"); }
        @UIHandler("list_comment_success") public void comments(Object r, Object list, Object each, Object tips, Object more) { put("list_comment_success", list); }
        @UIHandler("list_comment_fail") public void commentsFail() { put("list_comment_fail"); }
        @UIHandler("get_discover_success") public void discover(Object d) { put("get_discover_success", d); }
        @UIHandler("get_opus_rank") public void rank(Object d) { put("get_opus_rank", d); }
        @UIHandler("load_live_prepare_data_success") public void prepared(Object d) { put("load_live_prepare_data_success", d); }
        @UIHandler("load_live_prepare_data_fail") public void prepareFail(Object why) { put("load_live_prepare_data_fail", why); }
        @UIHandler("info_server_start_live") public void started() { put("info_server_start_live"); }
        @UIHandler("get_live_list") public void lives(Object l, Object more) { put("get_live_list", l); }
        @UIHandler("enter_live_success_res") public void entered(Object live, Object type) { put("enter_live_success_res", live); }
        /**
         * Read is stored first and unread second, so index 0 is the read list and index 1 the
         * unread one.
         */
        @UIHandler("list_message_success") public void notices(Object r, Object read, Object unread, Object more) { put("list_message_success", read, unread); }
        @UIHandler("list_private_message_success") public void privates(Object r, Object data, Object more) { put("list_private_message_success", data); }
        @UIHandler("backgrountMusicList") public void songs(Object r, Object songs, Object cats, Object end) { put("backgrountMusicList", r, songs, cats); }
        @UIHandler("search_music_success") public void search(Object raw) { put("search_music_success", raw); }
    }

    private ApiServer api;
    private final Events ui = new Events();
    private UserService userService;

    @Before
    public void setUp() throws Exception {
        // The server starts before any property or init call, because its base URL is the address
        // the app is pointed at.
        api = ApiServer.start(0);
        // It is set before UriProvider and the services are initialised below, and tearDown clears
        // it again.
        System.setProperty("show.api.address", api.baseUrl());
        UriProvider.init(Env.UriSetting.Dev);
        Application app = RuntimeEnvironment.getApplication();
        // Creates the service beans of the named package; bean() can only find them after this
        // call.
        Cherry.init(app, "com.yy.ent.mobile.service.*");
        ShowManagerService.init(app);
        userService = bean(UserService.class);
        // The recorder is registered after every service exists; tearDown removes it first, so a
        // later test's recorder is the only one receiving events.
        Cherry.addUIHandler(ui);
    }

    @After
    public void tearDown() {
        Cherry.removeUIHandler(ui);
        // Saving null drops the signed-in user, so no test starts with the previous test's login.
        userService.saveUserInfo(null);
        api.stop();
        System.clearProperty("show.api.address");
    }

    /**
     * Looks a service up by its fully qualified class name and fails with that name when Cherry
     * holds no such bean.
     */
    private static <T> T bean(Class<T> c) {
        T t = Cherry.getBean(c.getName());
        assertNotNull(c.getName(), t);
        return t;
    }

    /**
     * Waits up to 10 s of real time for the next delivery of the event and returns its stored
     * arguments. Each round idles the main looper so that handlers posted there run, then checks
     * the recorder, then sleeps 10 ms to give the HTTP threads and the server time. On timeout it
     * fails with the names of all events received.
     */
    private Object[] await(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Object[] a = ui.take(event);
            if (a != null) {
                return a;
            }
            Thread.sleep(10);
        }
        fail("no " + event + " event; got " + ui.got.keySet());
        return null;
    }

    /** Signs in uid locally and registers it on the server under nick. */
    private UserInfo signIn(long uid, String nick) throws InterruptedException {
        // The local user is saved before saveUserV2 so that call runs with this uid signed in.
        // Waiting for the finish event makes sure the server holds the nick before later calls
        // read it. Signing in again with an earlier uid switches back to that user.
        UserInfo info = new UserInfo();
        info.setUid(uid);
        info.setAvatar("");
        userService.saveUserInfo(info);
        userService.saveUserV2(nick, "唱歌", "hello");
        await("saveDetailUserInfoFinish");
        return info;
    }

    private String publish(String title, String musicid) throws InterruptedException {
        // The cvodid is "cv-" plus the title, which is the value getVideo is later given; musicid
        // may be null for a video without music.
        UserRequestParam p = new UserRequestParam();
        p.put("cvodid", "cv-" + title);
        p.put("title", title);
        p.put("musicid", musicid);
        p.put("url", "http://127.0.0.1/" + title + ".mp4");
        p.put("coverUri", "http://127.0.0.1/" + title + ".jpg");
        bean(VideoService.class).publishVideo(p, "/sdcard/" + title + ".mp4", title, "song", "cv-" + title, "");
        // The first stored argument of the publish event is the resid of the new video.
        return (String) await("pulish_vedio_success")[0];
    }

    @Test
    public void dbUpgradeAddsOnlyTheUserColumnsThatAreMissing() {
        // a version-3 user table that already has cid
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // An in-memory database, since create(null) opens no file; the table has cid but neither
        // liveTags nor liveIntroduce.
        db.execSQL("create table tb_UserInfo (uid integer, cid varchar(10))");
        // Notifies the services of an upgrade from version 3 to 4. Adding cid again would make
        // SQLite throw a duplicate column error here.
        Cherry.notityServices(DbManager.ON_DB_UPGRADE, db, null, 3, 4);
        // Compiling the query fails if either new column is missing, so reaching close shows that
        // both exist.
        db.rawQuery("select cid, liveTags, liveIntroduce from tb_UserInfo", null).close();
    }

    @Test
    public void followedUsersVideoShowsInAttentionFeedAndFollowCountsChange() throws Exception {
        // bob signs in and publishes before amy exists, so the video is already stored when amy
        // follows him.
        signIn(20001, "bob");
        String resid = publish("bob-video", null);

        signIn(20002, "amy");
        userService.attentionPeople("20001");
        // Index 1 is the code argument of attention_success; a successful follow reports 0 here.
        assertEquals(0, await("attention_success")[1]);
        userService.isAttention("20001");
        assertEquals(true, await("is_fans")[1]);
        userService.loadOwnConcernsList(20);
        // The recorder keeps only the list. Each entry is a map whose uid is a Long, hence 20001L.
        List<?> concerns = (List<?>) await("get_concerns_list_success")[0];
        assertEquals(20001L, ((Map<?, ?>) concerns.get(0)).get("uid"));

        // Called with all arguments 0. The stored type argument, index 2, is expected to be 1, and
        // the one video is bob's, carrying his nick.
        bean(FollowService.class).attentionTab(0, 0, 0, 0);
        Object[] feed = await("list_comment_video_success");
        assertEquals(1, feed[2]);
        List<?> videos = (List<?>) feed[1];
        assertEquals(1, videos.size());
        assertEquals(resid, ((VideoVo) videos.get(0)).getResid());
        assertEquals("bob", ((VideoVo) videos.get(0)).getAuthor().getNick());

        userService.loadPersonalInfo("me", 20002);
        // Index 1 is the map argument; its concerns count is 1 after the single follow above.
        Map<?, ?> amy = (Map<?, ?>) await("get_personal_info_done")[1];
        assertEquals("amy", amy.get("nickname"));
        assertEquals(1, amy.get("concerns"));
    }

    @Test
    public void likeAndCommentAreStoredAndReadBackWithNotices() throws Exception {
        signIn(20011, "carl");
        String resid = publish("carl-video", null);
        signIn(20012, "dora");
        FollowService follow = bean(FollowService.class);

        // dora likes carl's video. The like count read back below equals the 3 passed here, and
        // getIsMyLike answers 1 for dora.
        follow.likeVideo(resid, 3, 0);
        assertEquals(resid, await("like_video_success")[0]);
        // The second argument is the cvodid that publish derived from the title.
        follow.getVideo(resid, "cv-carl-video");
        VideoVo v = (VideoVo) await("list_one_video_success")[0];
        assertEquals(3, v.getLikeCount());
        assertEquals(1, v.getIsMyLike());

        follow.publishComment(resid, "nice one");
        await("add_comment_SUCCESS");
        follow.listComment(resid, 1, 20);
        List<?> comments = (List<?>) await("list_comment_success")[0];
        assertEquals(1, comments.size());
        assertEquals("nice one", ((CommentInfo) comments.get(0)).getContent());
        assertEquals("dora", ((CommentInfo) comments.get(0)).getAuthor_nick());

        // carl hears of the like and the comment once, and his secretary told him of the upload
        signIn(20011, "carl");
        MessageService messages = bean(MessageService.class);
        // The first listing returns the like and the comment as unread, with the comment at
        // position 0. The same call repeated below returns both as read and none as unread, so
        // listing marks the notices read.
        messages.getListNotice(1, 20);
        Object[] n = await("list_message_success");
        List<?> unread = (List<?>) n[1];
        assertEquals(2, unread.size());
        assertEquals("nice one", ((MessageInfo) unread.get(0)).getExtra());
        messages.getListNotice(1, 20);
        n = await("list_message_success");
        assertEquals(0, ((List<?>) n[1]).size());
        assertEquals(2, ((List<?>) n[0]).size());
        // The private messages include one whose text names the uploaded video's title.
        messages.getPrivateMessageList(1, 20);
        List<?> priv = (List<?>) await("list_private_message_success")[0];
        assertTrue(((PrivateMessage) priv.get(0)).text.contains("carl-video"));
    }

    @Test
    public void musicCatalogueFeedsDiscoverRankListsAndSearch() throws Exception {
        // A song is added to the server's catalogue before any user exists; the returned musicid
        // ties eve's video to it.
        String musicid = api.addMusic("流行", "Moon River", "Mancini", "[00:01]moon");
        signIn(20021, "eve");
        String resid = publish("eve-sings", musicid);

        DiscoverService discover = bean(DiscoverService.class);
        // All filters are empty and the last argument is "1". The first result group holds eve's
        // video and the song, whose use_count is the string "1" after one video uses it.
        discover.getDiscoverData("", "", "", "", "", "1");
        DiscoverQueryEntity d = (DiscoverQueryEntity) await("get_discover_success")[0];
        assertEquals(resid, d.getResult().get(0).getVideo().get(0).getResid());
        assertEquals("Moon River", d.getResult().get(0).getMusic().get(0).getTitle());
        assertEquals("1", d.getResult().get(0).getMusic().get(0).getUse_count());

        // The rank for the song counts the one video that uses it.
        discover.getRankJson(musicid);
        RankEntity rank = (RankEntity) await("get_opus_rank")[0];
        assertEquals(1, rank.getVideoCount());
        assertEquals(resid, rank.getResult().get(0).getResid());

        // Built directly rather than looked up as a bean. Its event stores the result code, the
        // songs and the categories, and a code of 0 comes with the song list.
        new MusicListService().loadCategories(1);
        Object[] songs = await("backgrountMusicList");
        assertEquals(0, songs[0]);
        assertEquals("Moon River", ((Song) ((List<?>) songs[1]).get(0)).getName());

        // The search event carries the raw response text, so the check looks for the artist name
        // inside it.
        bean(SearchService.class).searchMusicInfo("moon", 1);
        assertTrue(((String) await("search_music_success")[0]).contains("Mancini"));
    }

    @Test
    public void preparedLiveIsListedAndEntered() throws Exception {
        signIn(20031, "finn");
        LiveService live = bean(LiveService.class);
        // finn is signed in, so the server accepts the prepare request. Its live id, channel id
        // and group type are reused for every later call.
        live.getLivePrepareInfo();
        LivePrepareDataVo prep = (LivePrepareDataVo) await("load_live_prepare_data_success")[0];
        assertTrue(prep.isLiveCheck());
        live.infoServerStartLive(prep.getLiveId(), 60, "home", "finn live", 0, prep.getGroupType(), "720p");
        await("info_server_start_live");

        signIn(20032, "gus");
        // gus now lists the lives; the one finn started must be the only entry.
        live.getLiveList(1, 20, UriProvider.LIVE_LIST_ACTION);
        List<?> lives = (List<?>) await("get_live_list")[0];
        assertEquals(1, lives.size());
        assertEquals("finn live", ((Lives) lives.get(0)).title);
        live.enterLive(prep.getLiveId(), prep.getChannelId(), prep.getGroupType(), 2);
        Lives entered = (Lives) await("enter_live_success_res")[0];
        // the figure from before this viewer (the host): the screen adds the viewer itself
        assertEquals(1, entered.online);
        assertEquals("finn", entered.anchorNick);
    }

    @Test
    public void refusedOrUnreachableServerReachesErrorEvents() throws Exception {
        // no signed-in user: the server refuses, which is a server error
        bean(LiveService.class).getLivePrepareInfo();
        // The refusal arrives as the fail event, whose only stored argument is the service's
        // server-error message string.
        assertEquals("服务器异常", await("load_live_prepare_data_fail")[0]);

        // From here on there is no server, so each request fails to connect, and each service
        // reports that in its own way.
        api.stop();
        bean(FollowService.class).attentionTab(0, 0, 0, 0);
        await("list_video_fail");
        bean(FollowService.class).listComment("1", 1, 20);
        await("list_comment_fail");
        bean(DiscoverService.class).getDiscoverData("", "", "", "", "", "1");
        // Discover reports the failure through its success event, carrying the string "error" in
        // place of a DiscoverQueryEntity.
        assertEquals("error", await("get_discover_success")[0]);
        // No user was signed in during this test, and the failures did not create one.
        assertFalse(userService.isLogin());
    }
}
