/*
 * Drives ImageManager under Robolectric with PNGs built by ImageIO: one image loaded from a file,
 * one fetched from a local HttpServer, and one missing URL. Each load first puts an
 * AsyncBitmapDrawable in the view, and a real drawable replaces it once decoding finishes on the
 * main looper. A second load of the same path must hand back the identical drawable synchronously.
 * That shows the memory cache is consulted before any disk or network access. setUp clears the
 * shared cache and tearDown stops the server and the processor, so tests do not see each other's
 * images.
 */
package com.yy.ent.cherry.ext.image;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.sun.net.httpserver.HttpServer;
import com.yy.ent.show.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageManagerTest {

    private Application app;
    private HttpServer server;
    /**
     * Requests received by the server. The cache checks expect it to stay at 1 after a repeat
     * load.
     */
    private final AtomicInteger hits = new AtomicInteger();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Cleared before init so a bitmap cached by the other test cannot come straight back.
        ImageManager.instance().getCache().clear();
        ImageManager.instance().init(app, "image-test");
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        // The manager is a shared instance, so its processor is stopped after each test.
        ImageManager.instance().getProcessor().stop();
    }

    private static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank RGB image of the given size; only its dimensions are checked.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Runs the main looper until the view holds a loaded (not placeholder) drawable. */
    private static Drawable awaitLoaded(RecycleImageView view) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s in 20 ms steps, running main-looper tasks each time, because the
        // decoded drawable is set there.
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Drawable d = view.getDrawable();
            if (d != null && !(d instanceof AsyncBitmapDrawable)) {
                return d;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("image not loaded, view has " + view.getDrawable());
    }

    private static void assertSize(Drawable d, int w, int h) {
        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
        assertEquals(w, bitmap.getWidth());
        assertEquals(h, bitmap.getHeight());
    }

    @Test
    public void fileImageLandsInViewThenComesFromMemoryCache() throws Exception {
        File file = new File(app.getCacheDir(), "cover.png");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(png(40, 30));
        }
        RecycleImageView view = new RecycleImageView(app);
        ImageManager.instance().loadImageFile(file.getPath(), view, ImageConfig.defaultImageConfig(), 0);
        Drawable loaded = awaitLoaded(view);
        assertSize(loaded, 40, 30);

        // 第二次直接从内存缓存同步拿到同一张图，文件删掉也不影响
        assertTrue(file.delete());
        RecycleImageView second = new RecycleImageView(app);
        ImageManager.instance().loadImageFile(file.getPath(), second, ImageConfig.defaultImageConfig(), 0);
        assertSame(loaded, second.getDrawable());
    }

    @Test
    public void urlImageLandsInViewThenComesFromMemoryCache() throws Exception {
        final byte[] body = png(64, 48);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // No executor is set, so the handler runs on the server's own dispatch thread. Only
        // /cover.png exists.
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            if (exchange.getRequestURI().getPath().equals("/cover.png")) {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        RecycleImageView view = new RecycleImageView(app);
        ImageManager.instance().loadImage(base + "/cover.png", view, ImageConfig.defaultImageConfig(), 0);
        Drawable loaded = awaitLoaded(view);
        assertSize(loaded, 64, 48);
        // Exactly one network request so far.
        assertEquals(1, hits.get());

        CircleImageView avatar = new CircleImageView(app);
        // A CircleImageView gets the same cached drawable and the server still counts one request,
        // so no second fetch was made.
        ImageManager.instance().loadImage(base + "/cover.png", avatar, ImageConfig.defaultImageConfig(), 0);
        assertSame(loaded, avatar.getDrawable());
        assertEquals(1, hits.get());

        // 404：请求结束后 View 仍显示默认图
        RecycleImageView missing = new RecycleImageView(app);
        ImageManager.instance().loadImage(base + "/none.png", missing, ImageConfig.defaultImageConfig(),
                R.drawable.icon_loading);
        // Seeing the second hit only proves the request arrived. The extra 200 ms lets the client
        // handle the 404 before the looper runs.
        long end = System.currentTimeMillis() + 10000;
        while (hits.get() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        Drawable placeholder = missing.getDrawable();
        // Still the AsyncBitmapDrawable placeholder, backed by a real bitmap decoded from
        // icon_loading.
        assertTrue(placeholder instanceof AsyncBitmapDrawable);
        assertFalse(((BitmapDrawable) placeholder).getBitmap() == null);
    }
}
