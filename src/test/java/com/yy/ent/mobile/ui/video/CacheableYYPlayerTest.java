/*
 * Plays a local HTTP video through CacheableYYPlayer and checks both the player messages and the
 * cache. setUp starts a loopback server whose accept loop gives each connection its own thread, so
 * the cache's HEAD can be answered while a GET is still streaming; the GET holds back its last
 * part until the headServed latch shows the HEAD was served. The listener collects message types
 * into a shared list that awaitType polls while idling the main looper, and cachedFile polls
 * VideoCacheManager for the entry the download left behind. tearDown releases the player before
 * closing the socket, which ends the accept loop.
 */
package com.yy.ent.mobile.ui.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.ext.cache.VideoCacheManager;
import com.yy.ent.cherry.ext.file.FileRequestManager;
import com.yy.ent.cherry.ext.http.RequestManager;
import com.yy.ent.mobile.config.DirConfig;
import com.yy.ent.mobile.live.VideoSdk;
import com.zalsaza.playersdk.BasePlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Playing a video served on this machine: the player reports playing and the end, and the cache
 * manager keeps the downloaded file; a missing video reports a play error and keeps nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheableYYPlayerTest {
    /**
     * 120 KiB of a repeating (byte)(i * 7) pattern, filled in setUp, so a cache file with a part
     * missing, repeated or out of order fails the byte-for-byte comparison.
     */
    private final byte[] video = new byte[120 * 1024];
    private ServerSocket server;
    private String base;
    private CacheableYYPlayer player;
    /**
     * Copy-on-write, so the listener can add from any thread while the test thread runs contains
     * over the list.
     */
    private final List<Integer> types = new CopyOnWriteArrayList<Integer>();
    /**
     * Opened by the first HEAD answer; the GET waits on it before sending its final part.
     */
    private final CountDownLatch headServed = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < video.length; i++)
            video[i] = (byte) (i * 7);
        server = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        base = "http://127.0.0.1:" + server.getLocalPort();
        Thread t = new Thread() {
            public void run() {
                serve();
            }
        };
        // Daemon, so a blocked accept never keeps the JVM alive after the tests.
        t.setDaemon(true);
        t.start();

        Application app = RuntimeEnvironment.getApplication();
        Cherry.init(app, "com.yy.ent.mobile.service.*");
        RequestManager.instance().init(app, DirConfig.getRelativeDir("http"));
        FileRequestManager.instance().init(app);
        VideoSdk.init(app, app.getCacheDir().getAbsolutePath());
        // The player is built only after the SDK and the managers above have been initialised with
        // this application.
        player = new CacheableYYPlayer(app, null);
        player.setOnMessageListener(new BasePlayer.OnMessageListener() {
            @Override
            public void handleMsg(BasePlayer.MsgParams msg) {
                types.add(msg.type);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        player.release();
        server.close();
    }

    // a CDN: HEAD gives the length and the SHA-1 as Etag; GET sends the video in three parts, the
    // last a while after the cache has asked the HEAD (the cache learns the length from it while
    // the video comes)
    private void serve() {
        // close() in tearDown makes accept throw, which is caught, and the isClosed check then
        // ends the loop.
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                // One thread per connection: a GET stalled waiting for headServed must not block
                // the HEAD that releases it.
                new Thread() {
                    public void run() {
                        answer(s);
                    }
                }.start();
            } catch (Exception e) {
                // closed
            }
        }
    }

    private void answer(Socket s) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
            String[] request = in.readLine().split(" ");
            // Skips the remaining header lines up to the blank line that ends them; only the
            // method and the path from the request line are used.
            while (!in.readLine().isEmpty()) {
            }
            OutputStream out = s.getOutputStream();
            // Any other path, such as /gone.mp4, gets an empty 404; the return still runs the
            // finally that closes the socket.
            if (!request[1].equals("/v.mp4")) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
                return;
            }
            // The Etag is the SHA-1 of the whole video in lowercase hex, two digits per byte,
            // since b & 0xff keeps each value in 0..255.
            StringBuilder sha = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(video))
                sha.append(String.format("%02x", b & 0xff));
            // HEAD and GET get the same headers; only a GET is followed by a body.
            out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + video.length + "\r\nEtag: " + sha
                    + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
            if (request[0].equals("HEAD")) {
                headServed.countDown();
            } else {
                for (int off = 0; off < video.length; off += 40 * 1024) {
                    // With 122880 bytes and 40960-byte parts, the offsets are 0, 40960 and 81920.
                    // Only the last one satisfies off + 40960 >= 122880, so that part waits up to
                    // 10 s for the HEAD and, if the HEAD came, 1.5 s more. On a timeout it is sent
                    // without the extra pause.
                    if (off + 40 * 1024 >= video.length && headServed.await(10, TimeUnit.SECONDS))
                        Thread.sleep(1500);
                    out.write(video, off, Math.min(40 * 1024, video.length - off));
                    out.flush();
                    Thread.sleep(100);
                }
            }
        } catch (Exception e) {
            // the player went away
        } finally {
            try {
                s.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void awaitType(int type) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, roughly 10 s; idling the main looper delivers messages
        // posted there. Only presence is checked, not order.
        for (int i = 0; i < 1000 && !types.contains(type); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("message " + type + " in " + types, types.contains(type));
    }

    private File cachedFile(String url) throws InterruptedException {
        VideoCacheManager cache = VideoCacheManager.instance(DirConfig.getVideoCacheDir());
        // About 3 s of polling; null is returned on timeout so the caller's assertNotNull reports
        // it.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            VideoCacheManager.VideoCacheEntry entry = cache.getCacheEntry(url);
            if (entry != null)
                return new File(entry.getCachePath());
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void playsUrlToTheEndAndKeepsTheFile() throws Exception {
        String url = base + "/v.mp4";
        player.playUrl(url);

        awaitType(BasePlayer.MSG_PLAYING);
        // Waiting for the end as well means the whole body was fetched before the cache is
        // inspected.
        awaitType(BasePlayer.MSG_PLAY_END);
        File file = cachedFile(url);
        assertNotNull("cached", file);
        // The kept file must equal the served bytes exactly, with all three parts joined in order.
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void missingVideoReportsPlayErrorAndCachesNothing() throws Exception {
        String url = base + "/gone.mp4";
        player.playUrl(url);

        awaitType(BasePlayer.MSG_PLAY_ERROR);
        assertTrue(!types.contains(BasePlayer.MSG_PLAYING));
        // A 404 must leave no cache entry for that URL; this is checked right after the error,
        // with no further wait.
        assertNull(VideoCacheManager.instance(DirConfig.getVideoCacheDir()).getCacheEntry(url));
    }
}
