/*
 * Runs real VodSdk uploads against a local VodServer and reads each outcome from the UI events
 * that Cherry delivers to an Events instance. setUp points the SDK at the server through system
 * properties, registers Events and initialises VodSdk. Each test grants a token, writes a seeded
 * random file and starts an upload, then calls await(), which pumps the main looper until one
 * outcome arrives. The assertions compare the server's stored bytes and its list of part requests
 * with the file. tearDown stops the upload, unregisters Events and closes the server.
 */
package com.yy.ent.vod.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.dispatch.UIHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import stub.server.vod.VodServer;

/**
 * Uploads through VodSdk as UpdateManager does, to the VOD stand-in server; results come back as the
 * UI events VodEventListener / VodImgListener post.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VodSdkTest {
    private VodServer server;
    private final Events events = new Events();

    public static final class Events {
        final List<Integer> progress = new ArrayList<Integer>();
        String video, image;
        boolean videoError, imageError;

        @UIHandler("video_update")
        public void video(Object result) { video = result.toString(); }

        @UIHandler("update_img")
        public void image(Object result) { image = result.toString(); }

        @UIHandler("get_progress")
        public void progress(int p) { progress.add(p); }

        @UIHandler("update_error")
        public void videoError() { videoError = true; }

        @UIHandler("update_img_error")
        public void imageError() { imageError = true; }

        /**
         * Any one outcome ends the wait, but progress events alone never do, because an upload
         * reports progress before its result.
         */
        boolean done() { return video != null || image != null || videoError || imageError; }
    }

    @Before
    public void setUp() throws Exception {
        server = new VodServer();
        System.setProperty("vod.server", server.address());
        // Set only when absent, so a smart DNS address given to the JVM from outside is kept;
        // tearDown does not clear it.
        if (System.getProperty("smartdns.server") == null) {
            // keep smart DNS on this machine
            System.setProperty("smartdns.server", "http://" + server.address() + "/ip.php");
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Registered before any upload starts, so neither the first progress event (0) nor an
        // early error is missed.
        Cherry.addUIHandler(events);
        VodSdk.init(app, "1001", 42, "1.0");
    }

    @After
    public void tearDown() {
        // Stops any upload still running before its server is closed.
        VodSdk.getClient().stopUpload();
        Cherry.removeUIHandler(events);
        System.clearProperty("vod.server");
        server.close();
    }

    private File makeFile(String name, int size) throws Exception {
        byte[] data = new byte[size];
        // Seeding with the size makes the bytes depend on the size alone, so clip.mp4, cut.mp4 and
        // refused.mp4, all 1300000 bytes, hold identical data.
        new Random(size).nextBytes(data);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(data);
        out.close();
        return f;
    }

    private void await() throws Exception {
        // Polls for up to 30 s, idling the looper so that posted events run and sleeping 20 ms so
        // the upload's own work can go on; the last idle after the loop delivers anything posted
        // after the final check.
        long end = System.currentTimeMillis() + 30000;
        while (!events.done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no result from the upload", events.done());
    }

    private static byte[] read(File f) throws Exception {
        return java.nio.file.Files.readAllBytes(f.toPath());
    }

    @Test
    public void uploadsVideoInPartsAndReportsProgressAndId() throws Exception {
        server.grant("app-token");
        File video = makeFile("clip.mp4", 1300000);
        VodSdk.getClient().uploadVideo(video.getPath(), "app-token");
        await();

        assertFalse(events.videoError);
        JSONObject result = new JSONObject(events.video);
        assertArrayEquals(read(video), server.stored(result.getString("cvodid")));
        assertTrue(result.getString("zonehost").endsWith(".upload.example"));
        assertTrue(result.getString("url").startsWith("vod1001.bs2dl.vodstore.example/"));
        // With 524288-byte parts, 1300000 bytes split into three: 0 to 524287, 524288 to 1048575,
        // and the last 251424 bytes from 1048576.
        assertEquals(3, server.partRequests().size());
        assertEquals(Integer.valueOf(0), events.progress.get(0));
        assertEquals(Integer.valueOf(100), events.progress.get(events.progress.size() - 1));
        // More than ten reports for three parts shows that progress is reported within a part, not
        // only at part boundaries.
        assertTrue(events.progress.size() > 10);
    }

    @Test
    public void resumesPartFromOffsetTheServerReportsAfterCut() throws Exception {
        server.grant("app-token");
        // The server breaks the transfer once it has taken 700000 bytes of the file, which falls
        // inside part 1.
        server.cutAt(700000);
        File video = makeFile("cut.mp4", 1300000);
        VodSdk.getClient().uploadVideo(video.getPath(), "app-token");
        await();

        JSONObject result = new JSONObject(events.video);
        assertArrayEquals(read(video), server.stored(result.getString("cvodid")));
        // Each entry holds a part index and the offset within that part at which the request
        // started.
        List<long[]> parts = server.partRequests();
        // part 1 starts at 524288; the server kept 175712 bytes of it before the cut
        assertEquals(4, parts.size());
        assertArrayEquals(new long[] {1, 0}, parts.get(1));
        assertArrayEquals(new long[] {1, 700000 - 524288}, parts.get(2));
        assertArrayEquals(new long[] {2, 0}, parts.get(3));
    }

    @Test
    public void uploadsCoverInOnePiece() throws Exception {
        server.grant("app-token");
        File cover = makeFile("cover.jpg", 40000);
        VodSdk.getClient().uploadCover(cover.getPath(), "app-token");
        await();

        JSONObject result = new JSONObject(events.image);
        assertArrayEquals(read(cover), server.stored(result.getString("cvodid")));
        // A 40000-byte cover goes in one request, so the server logs no part requests.
        assertTrue(server.partRequests().isEmpty());
    }

    @Test
    public void refusedTokenReachesErrorCallback() throws Exception {
        File video = makeFile("refused.mp4", 1300000);
        VodSdk.getClient().uploadVideo(video.getPath(), "unknown-token");
        await();

        assertTrue(events.videoError);
        assertNull(events.video);
        assertTrue(server.partRequests().isEmpty());
    }
}
