/*
 * Runs ShareActivity against an API server started on a free port, with the app's services
 * initialised directly instead of through Start. The show.api.address property is set before
 * UriProvider.init and Cherry.init so the services use that server. tearDown signs out, stops the
 * server and clears the property. Events queues named UI events with their first argument, and
 * await runs the main looper until an event can be taken or ten seconds pass. Share results are
 * read from the log line written by the app's share callback and matched key by key with
 * assertShared.
 */
package com.yy.ent.mobile.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.mobile.ShowMobileApp;
import com.yy.ent.mobile.UserRequestParam;
import com.yy.ent.mobile.config.Env;
import com.yy.ent.mobile.config.UriProvider;
import com.yy.ent.mobile.model.UserInfo;
import com.yy.ent.mobile.service.FollowService;
import com.yy.ent.mobile.service.ShowManagerService;
import com.yy.ent.mobile.service.UserService;
import com.yy.ent.mobile.service.VideoService;
import com.yy.ent.mobile.vo.VideoVo;
import com.yy.ent.show.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import stub.server.api.ApiServer;

/**
 * The share screen after a video is published: each platform gets the title, text and link the app
 * built through the ShareSDK stand-in and the share count goes up on the app-API stand-in; copy
 * link puts the link on the clipboard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShowMobileApp.class)
public class ShareActivityTest {

    /** Records the UI events the services send. */
    public static final class Events {
        /**
         * These are parallel lists in which an event's name and argument share an index. Both are
         * changed only under the Events lock.
         */
        final List<String> got = new ArrayList<String>();
        final List<Object> args = new ArrayList<Object>();

        synchronized void put(String name, Object arg) {
            got.add(name);
            args.add(arg);
        }

        /**
         * Removes and returns the argument of the oldest queued event with this name, or returns
         * null when none is queued.
         */
        synchronized Object take(String name) {
            int i = got.indexOf(name);
            if (i < 0) {
                return null;
            }
            got.remove(i);
            return args.remove(i);
        }

        /**
         * Stores an empty string rather than null so that take can tell the event arrived.
         */
        @UIHandler("saveDetailUserInfoFinish") public void saved() { put("saveDetailUserInfoFinish", ""); }
        @UIHandler("pulish_vedio_success") public void published(Object resid, Object cvodid) { put("pulish_vedio_success", resid); }
        @UIHandler("list_one_video_success") public void oneVideo(Object v) { put("list_one_video_success", v); }
    }

    private ApiServer api;
    private final Events ui = new Events();
    private UserService userService;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server choose a free port, and baseUrl then includes the chosen one.
        api = ApiServer.start(0);
        System.setProperty("show.api.address", api.baseUrl());
        UriProvider.init(Env.UriSetting.Dev);
        Application app = RuntimeEnvironment.getApplication();
        Cherry.init(app, "com.yy.ent.mobile.service.*");
        ShowManagerService.init(app);
        userService = Cherry.getBean(UserService.class.getName());
        Cherry.addUIHandler(ui);
    }

    @After
    public void tearDown() {
        Cherry.removeUIHandler(ui);
        // Clears the signed-in user so the next test starts logged out.
        userService.saveUserInfo(null);
        api.stop();
        System.clearProperty("show.api.address");
    }

    /**
     * Idles the main looper so that posted handlers run, then checks the queue. It sleeps 10 ms
     * between tries and fails after 10 seconds; because fail throws, the trailing return is never
     * reached.
     */
    private Object await(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Object a = ui.take(event);
            if (a != null) {
                return a;
            }
            Thread.sleep(10);
        }
        fail("no " + event + " event");
        return null;
    }

    /** The share stand-in's report as the app's share callback logged it. */
    private static String awaitSharedLog() throws InterruptedException {
        // Scans every captured log line for the logged share parameters. ShadowLog is cleared
        // before each click, so an earlier share cannot match.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.msg != null && item.msg.contains("stringObjectHashMap=")) {
                    return item.msg;
                }
            }
            Thread.sleep(10);
        }
        fail("no share reported");
        return null;
    }

    private static void assertShared(String shared, String key, String value) {
        // Requires { or a space before the key and , or } after the value, so url cannot match
        // inside titleUrl. The value is quoted literally; for example, key title with an empty
        // value matches " title=,".
        assertTrue(shared, Pattern.compile("[{ ]" + key + "=" + Pattern.quote(value) + "[,}]").matcher(shared).find());
    }

    /**
     * Signs in uid 30001 as gina and waits for the profile save. It then publishes one video with
     * cvodid cv-gina and returns the resid carried by the publish event.
     */
    private String publishVideo() throws InterruptedException {
        UserInfo info = new UserInfo();
        info.setUid(30001);
        info.setAvatar("");
        userService.saveUserInfo(info);
        userService.saveUserV2("gina", "唱歌", "hi");
        await("saveDetailUserInfoFinish");
        UserRequestParam p = new UserRequestParam();
        p.put("cvodid", "cv-gina");
        p.put("title", "gina");
        p.put("url", "http://127.0.0.1/gina.mp4");
        p.put("coverUri", "http://127.0.0.1/gina.jpg");
        VideoService videos = Cherry.getBean(VideoService.class.getName());
        videos.publishVideo(p, "/sdcard/gina.mp4", "gina", "song", "cv-gina", "");
        return (String) await("pulish_vedio_success");
    }

    /** Opens the share screen and its share sheet, clicks one of the sheet's buttons and closes the screen. */
    private static void click(String resid, int id) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("resid", resid).putExtra("cvodid", "cv-gina")
                .putExtra("musicTitle", "Moon River").putExtra("imageUrl", "http://127.0.0.1/gina.jpg");
        // setup() brings the activity to the resumed state. The share sheet is the latest popup
        // window recorded by the application's shadow, and clicking one of its buttons must
        // dismiss it.
        ActivityController<ShareActivity> screen = Robolectric.buildActivity(ShareActivity.class, in).setup();
        screen.get().findViewById(R.id.share_open).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(sheet);
        sheet.getContentView().findViewById(id).performClick();
        assertFalse(sheet.isShowing());
        screen.pause().stop().destroy();
    }

    @Test
    public void sharingToEachPlatformCarriesTheVideoAndCountsTheShare() throws Exception {
        String resid = publishVideo();
        // For example, resid 7 gives the server address followed by
        // play.action?resid=7&id=cv-gina.
        String link = UriProvider.getServerAddress() + "play.action?resid=" + resid + "&id=cv-gina";
        String text = "《Moon River》" + RuntimeEnvironment.getApplication().getString(R.string.str_share_content);

        int[] buttons = { R.id.share_weibo, R.id.share_weixin, R.id.share_friend, R.id.share_qq, R.id.share_qq_zone };
        for (int id : buttons) {
            ShadowLog.clear();
            click(resid, id);
            String shared = awaitSharedLog();
            assertShared(shared, "url", link);
            assertShared(shared, "titleUrl", link);
            // 微博的分享文字后附加链接
            assertShared(shared, "text", id == R.id.share_weibo ? text + link : text);
            // 朋友圈只显示标题，标题即分享文字
            assertShared(shared, "title", id == R.id.share_friend ? text : "");
        }

        // Reloads the video until its share count equals the five clicks or ten seconds pass. Each
        // round sends getVideo and waits for its list_one_video_success event.
        long end = System.currentTimeMillis() + 10000;
        long count = -1;
        while (count != buttons.length && System.currentTimeMillis() < end) {
            FollowService follow = Cherry.getBean(FollowService.class.getName());
            follow.getVideo(resid, "cv-gina");
            count = ((VideoVo) await("list_one_video_success")).getShareCount();
        }
        assertEquals(buttons.length, count);
    }

    @Test
    public void copyLinkPutsTheLinkOnTheClipboard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        click("42", R.id.copy_link);
        ClipboardManager cmb = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy link needs no published video: resid 42 goes straight into the link on the
        // clipboard, and a confirming toast is shown.
        assertEquals(UriProvider.getServerAddress() + "play.action?resid=42&id=cv-gina", cmb.getText().toString());
        assertEquals(app.getString(R.string.str_copy_link), ShadowToast.getTextOfLatestToast());
    }
}
