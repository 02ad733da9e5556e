/*
 * Exercises CommentActivity with a TestApp that only starts the Cherry service container, and a
 * fresh ApiServer per test whose address reaches the app through the show.api.address system
 * property. setUp signs in an author, publishes one video and waits for the pulish_vedio_success
 * broadcast to learn its resid. Tests then sign in other users, open the comment screen for that
 * video, and type and send comments, polling the adapter's row count. The shared await loop idles
 * the main looper between checks.
 */
package com.yy.ent.mobile.ui.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.mobile.ShowMobileApp;
import com.yy.ent.mobile.UserRequestParam;
import com.yy.ent.mobile.config.Env;
import com.yy.ent.mobile.config.UriProvider;
import com.yy.ent.mobile.model.UserInfo;
import com.yy.ent.mobile.service.ShowManagerService;
import com.yy.ent.mobile.service.UserService;
import com.yy.ent.mobile.service.VideoService;
import com.yy.ent.mobile.vo.CommentInfo;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stub.server.api.ApiServer;

/**
 * CommentActivity against the app-API stand-in: publish, reply, delete, and the empty comment
 * that is never sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommentJobsTest.TestApp.class)
public class CommentJobsTest {

    /** The app with only its container started. */
    public static class TestApp extends ShowMobileApp {
        /**
         * super.onCreate is not called, so none of the app's other startup code runs in these
         * tests.
         */
        @Override
        public void onCreate() {
            // Registers the beans found under the com.yy.ent.mobile.service package pattern.
            Cherry.init(this, "com.yy.ent.mobile.service.*");
        }
    }

    public static final class Published {
        volatile String resid;
        /**
         * A count rather than a flag: signIn notes the value before saving and waits for it to
         * grow, which still works after earlier sign-ins in the same test.
         */
        volatile int saved;

        @UIHandler("saveDetailUserInfoFinish")
        public void saved() {
            saved++;
        }

        @UIHandler("pulish_vedio_success")
        public void published(Object resid, Object cvodid) {
            // Only the first argument, the resid, is kept, cast to String.
            this.resid = (String) resid;
        }
    }

    private ApiServer api;
    private UserService userService;
    private final Published got = new Published();
    private UserInfo author;
    private String resid;
    /**
     * Kept so tearDown can destroy the screen opened by open().
     */
    private ActivityController<CommentActivity> screen;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port; baseUrl() then reports the one it got.
        api = ApiServer.start(0);
        // The address is set before UriProvider.init and the services run, and tearDown clears it
        // again.
        System.setProperty("show.api.address", api.baseUrl());
        UriProvider.init(Env.UriSetting.Dev);
        ShowManagerService.init(RuntimeEnvironment.getApplication());
        userService = Cherry.getBean(UserService.class.getName());
        Cherry.addUIHandler(got);
        // The author, uid 30001, owns the video that every test comments on.
        author = signIn(30001, "bob");
        UserRequestParam p = new UserRequestParam();
        p.put("cvodid", "cv-1");
        p.put("title", "bob-video");
        p.put("url", "http://127.0.0.1/v.mp4");
        p.put("coverUri", "http://127.0.0.1/v.jpg");
        ((VideoService) Cherry.getBean(VideoService.class.getName())).publishVideo(p, "/sdcard/v.mp4", "bob-video", "song", "cv-1", "");
        // publishVideo answers asynchronously, so setUp waits for the broadcast before using its
        // resid.
        await(new Callable<Boolean>() {
            public Boolean call() { return got.resid != null; }
        });
        resid = got.resid;
    }

    @After
    public void tearDown() {
        // the screen is closed, so its fragment hears no later test's list answers
        if (screen != null) {
            // Destroying the screen stops its fragment from receiving list replies meant for a
            // later test.
            screen.pause().stop().destroy();
        }
        Cherry.removeUIHandler(got);
        // Saving null replaces whichever user this test's last signIn left behind.
        userService.saveUserInfo(null);
        api.stop();
        System.clearProperty("show.api.address");
    }

    /** Signs in uid locally and registers its nick on the stand-in. */
    private UserInfo signIn(long uid, String nick) throws Exception {
        // Local sign-in: the UserInfo becomes the service's current user before the nick is
        // registered remotely.
        UserInfo info = new UserInfo();
        info.setUid(uid);
        info.setNick(nick);
        info.setAvatar("");
        userService.saveUserInfo(info);
        final int before = got.saved;
        // Registers the nick for the current uid. The reply is awaited through
        // saveDetailUserInfoFinish, so a later comment can show the nick.
        userService.saveUserV2(nick, "唱歌", "hello");
        await(new Callable<Boolean>() {
            public Boolean call() { return got.saved > before; }
        });
        return info;
    }

    /**
     * Polls done for up to 10 seconds. idle runs only messages already due and does not advance
     * the looper's clock, unlike an idleFor loop. The 10 ms sleep gives server replies time to
     * arrive.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    private CommentFragment open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class);
        intent.putExtra("userInfo", author);
        intent.putExtra("resid", resid);
        intent.putExtra("cvodid", "cv-1");
        // Stored in screen as well as returned, so tearDown can destroy it.
        ActivityController<CommentActivity> c = screen = Robolectric.buildActivity(CommentActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return (CommentFragment) c.get().getSupportFragmentManager().findFragmentByTag("com.yy.yy.ent.tag.CommentFragment");
    }

    /**
     * Reads the fragment's private commentAdapter by reflection. Any reflection failure becomes an
     * AssertionError, so the test fails instead of throwing a checked exception.
     */
    private static CommentAdapter adapter(CommentFragment f) {
        try {
            java.lang.reflect.Field a = CommentFragment.class.getDeclaredField("commentAdapter");
            a.setAccessible(true);
            return (CommentAdapter) a.get(f);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * expectRows is the total row count to reach, not the number added. The second comment in a
     * test waits for 2.
     */
    private static void send(final CommentFragment f, String text, final int expectRows) throws Exception {
        f.enInput.setText(text);
        f.rootView.findViewById(R.id.btn_send).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() { return adapter(f).getItems().size() == expectRows; }
        });
    }

    @Test
    public void publishedCommentShowsAndReplyNamesItsTargetAndDeletedOneIsGone() throws Exception {
        // The commenter, uid 30002, signs in before the screen opens.
        signIn(30002, "amy");
        CommentFragment f = open();
        send(f, "nice song", 1);
        assertEquals("nice song", ((CommentInfo) adapter(f).getItems().get(0)).getContent());

        // carl taps amy's comment and replies to it
        signIn(30003, "carl");
        // Tapping another user's comment puts the fragment into reply mode 2 for that comment.
        f.replyToAuthor((CommentInfo) adapter(f).getItems().get(0));
        assertEquals(2, f.replyMode);
        send(f, "thanks", 2);
        // The newest comment is at index 0, so the reply sits above the comment it answers.
        CommentInfo reply = (CommentInfo) adapter(f).getItems().get(0);
        assertEquals("thanks", reply.getContent());
        // The reply carries the nick of the comment it answers, taken from that commenter's
        // registration in signIn.
        assertEquals("amy", reply.getReply_author_nick());

        // carl deletes his own reply through the popup
        f.replyToAuthor(reply);
        // Tapping one's own reply opens replyPopup instead of starting a reply. Its delete button
        // removes the reply, leaving one row.
        f.replyPopup.getContentView().findViewById(R.id.delete).performClick();
        // A final copy for the anonymous Callable below.
        final CommentFragment frag = f;
        await(new Callable<Boolean>() {
            public Boolean call() { return adapter(frag).getItems().size() == 1; }
        });
        assertEquals("nice song", ((CommentInfo) adapter(f).getItems().get(0)).getContent());
    }

    @Test
    public void emptyCommentIsNotSent() throws Exception {
        signIn(30002, "amy");
        CommentFragment f = open();
        f.enInput.setText("");
        f.rootView.findViewById(R.id.btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The empty input is stopped locally with the str_comment_eninput toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_comment_eninput), ShadowToast.getTextOfLatestToast());
        // a later comment is the only one the stand-in holds
        send(f, "first", 1);
        // One row after a single real send shows the empty text never reached the server.
        assertTrue(adapter(f).getItems().size() == 1);
    }
}
