/*
 * Runs the viewer side entirely in this process. setUp starts SignalServer, points MainFrame at it
 * through a system property, initialises Cherry and VideoSdk and registers the two observers. The
 * test logs a host ChannelSession into the channel and starts publishing, then drives LiveSdk
 * through onCreate, init, onResume and loginAndWatch. Progress is tracked in calls, fed by the
 * login handler and the listener, and in streams, fed by media messages; both are polled while
 * idling the main looper. tearDown reverses setUp and closes the session, protocol manager and
 * server, which are process-wide.
 */
package com.yy.ent.mobile.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.zalsaza.live.ChannelSession;
import com.zalsaza.live.YCMedia;
import com.zalsaza.live.YCMessage;
import com.zalvinor.jni.MainFrame;
import com.zalvinor.protomgr.ProtoMgrImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.signal.SignalServer;

/**
 * Watching a live show: LiveSdk logs in by uid through SignalSdk at the signal server stand-in,
 * the login answer (event "1", taken as LiveFragment takes it) logs in to the media channel, and
 * the host who publishes there is reported: the link is up (startLive) and the host's stream has
 * started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveSdkTest {
    private static final int APP_KEY = 1487243273;
    /**
     * VIEWER is the uid the login answer must report, and HOST is the stream id the viewer must
     * see.
     */
    private static final long CHANNEL = 900, VIEWER = 7, HOST = 8;

    private SignalServer server;
    private LiveSdk liveSdk;
    private ChannelSession host;
    /**
     * CopyOnWriteArrayList, so contains and toString in await can iterate while a callback appends
     * without throwing ConcurrentModificationException.
     */
    private final List<String> calls = new CopyOnWriteArrayList<String>();
    private final List<YCMessage.VideoStreamInfo> streams = new CopyOnWriteArrayList<YCMessage.VideoStreamInfo>();

    /** What LiveFragment does with the signalling login answer. */
    public class LoginAnswer {
        /**
         * The uid is recorded before the res check, so a failed login still shows up in calls.
         */
        @UIHandler("1")
        public void loginSignalSuccess(JsonObject data) {
            calls.add("login " + data.get("uid").getAsLong());
            if (data.get("res").getAsInt() == 200) {
                // Only a result of 200 moves LiveSdk on, passing it the client IP, ISP and area
                // type from the answer.
                liveSdk.loginSuccess(data.get("uClientIp").getAsInt(), data.get("uClientIsp").getAsInt(),
                        data.get("uClientAreaType").getAsInt());
            }
        }
    }

    private final LoginAnswer loginAnswer = new LoginAnswer();

    private final Handler streamWatcher = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what == 102 are kept, read as video stream info.
            if (msg.what == 102)
                streams.add((YCMessage.VideoStreamInfo) msg.obj);
        }
    };

    private final SignalCbListener listener = new SignalCbListener() {
        public void openCameraError() { calls.add("openCameraError"); }
        public void openAudioMuteError() { calls.add("openAudioMuteError"); }
        public void anchorStopLive() { calls.add("anchorStopLive"); }
        public void onGoodNetWork() { }
        public void onBadNetWork() { }
        public void startLive() { calls.add("startLive"); }
        public void startLiveCompleted() { }
        public void startOpenMic() { calls.add("startOpenMic"); }
    };

    @Before
    public void setUp() throws Exception {
        server = new SignalServer();
        System.setProperty(MainFrame.ADDRESS_PROPERTY, server.address());
        Application app = RuntimeEnvironment.getApplication();
        Cherry.init(app, "com.yy.ent.mobile.service.*");
        VideoSdk.init(app, app.getCacheDir().getAbsolutePath());
        Cherry.addUIHandler(loginAnswer);
        YCMedia.getInstance().addMsgHandler(streamWatcher);
    }

    @After
    public void tearDown() throws Exception {
        YCMedia.getInstance().removeMsgHandler(streamWatcher);
        Cherry.removeUIHandler(loginAnswer);
        liveSdk.onDestroy();
        host.logout();
        // The protocol manager and server are shut last, after everything using the connection has
        // been closed.
        ProtoMgrImpl.instance().deInit();
        server.close();
    }

    private void await(String what) throws InterruptedException {
        // Up to 500 rounds of 10 ms (about 5 s), idling the main looper each time so posted
        // callbacks run.
        for (int i = 0; i < 500 && !calls.contains(what); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(what + " in " + calls, calls.contains(what));
    }

    @Test
    public void joiningTheChannelReportsTheHostsStreamStarted() throws Exception {
        host = new ChannelSession(new Handler(Looper.getMainLooper()));
        // The host is logged in and publishing before the viewer starts, so its stream already
        // exists when the viewer joins.
        assertTrue(host.login(APP_KEY, (int) CHANNEL, (int) HOST, 0, 0, 0, null));
        assertTrue(host.startPublishVideo());

        Application app = RuntimeEnvironment.getApplication();
        liveSdk = new LiveSdk();
        liveSdk.onCreate();
        liveSdk.init(new VideoViewLayout(app), new VideoViewLayout(app), new DoubleLayout(app),
                VIEWER, CHANNEL, CHANNEL, 1, 68, listener);
        liveSdk.onResume();
        // The token is URL-safe Base64, and the cache directory path is the second argument.
        liveSdk.loginAndWatch(Base64.encodeToString("token".getBytes(), Base64.URL_SAFE), app.getCacheDir().getPath());

        // Each await waits only for its own entry, so the three events must all arrive but their
        // order is not checked.
        await("login " + VIEWER);
        await("startLive");
        await("startOpenMic");
        // About 1 s more for the stream message, which may arrive after startOpenMic.
        for (int i = 0; i < 100 && streams.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Exactly one stream: its id is the host's uid and its state is started.
        assertEquals(1, streams.size());
        assertEquals(HOST, streams.get(0).streamId);
        assertEquals(YCMessage.VideoStreamInfo.STATE_STARTED, streams.get(0).state);
    }
}
