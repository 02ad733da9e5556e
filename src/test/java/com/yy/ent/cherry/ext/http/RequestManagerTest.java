/*
 * Exercises RequestManager end to end against a JDK HttpServer running in the same process on a
 * random loopback port. The tests cover GET with query building and response caching, multipart
 * POST with progress, resumable download, cache shrinking and clearing, and error classification.
 * setUp starts the server and initialises the manager, and tearDown undoes both, so each test
 * begins with an empty cache and fresh hit counters. Requests run asynchronously and a Result
 * collects the listener callbacks. Its await methods keep idling the Robolectric main looper until
 * a callback arrives, because callbacks are delivered there.
 */
package com.yy.ent.cherry.ext.http;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestManagerTest {

    private HttpServer server;
    /**
     * Cached pool, so a handler sleeping on /slow does not hold up other requests. shutdownNow in
     * tearDown interrupts that sleep.
     */
    private ExecutorService serverThreads;
    private String base;
    /**
     * Requests seen per URL path. Handlers run on pool threads, hence the concurrent map. A path
     * missing from the map was never requested, so hits.get returns null for it.
     */
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<String, AtomicInteger>();
    /**
     * Header values captured by the handler under the keys "upload-type" and "range". The range
     * key is written only when a Range header arrives.
     */
    private final Map<String, String> seenHeaders = new ConcurrentHashMap<String, String>();
    /**
     * 150 KB (153600 bytes), served by /file and uploaded by the POST test. setUp fills it with a
     * repeating pattern so byte-for-byte comparisons mean something.
     */
    private final byte[] fileBytes = new byte[150 * 1024];
    /**
     * 1100 KB of zeros served by /big. On its own it is already larger than 1 MB.
     */
    private final byte[] bigBytes = new byte[1100 * 1024];

    @Before
    public void setUp() throws IOException {
        for (int i = 0; i < fileBytes.length; i++) {
            // Byte i holds the low eight bits of i * 31. For example, i = 9 gives 279, which is
            // stored as 23.
            fileBytes[i] = (byte) (i * 31);
        }
        // Port 0 lets the OS pick a free port, which is read back below into base. A backlog of 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serverThreads = Executors.newCachedThreadPool();
        server.setExecutor(serverThreads);
        // One handler serves every path, and the path chooses the response.
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                // Calling putIfAbsent and then get keeps the count correct when two first requests
                // for the same path race.
                hits.putIfAbsent(path, new AtomicInteger());
                hits.get(path).incrementAndGet();
                // The request body is drained before replying on every path; /upload echoes it
                // back.
                byte[] body = readAll(ex.getRequestBody());
                if (path.equals("/echo")) {
                    // max-age=60 makes the response cacheable. The repeat-request test and the
                    // shrink test both rely on this.
                    ex.getResponseHeaders().add("Cache-Control", "max-age=60");
                    ex.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
                    // The raw query is echoed without decoding, so the test sees exactly the
                    // encoding the client produced.
                    send(ex, 200, ("query=" + ex.getRequestURI().getRawQuery()).getBytes("UTF-8"));
                } else if (path.equals("/big")) {
                    ex.getResponseHeaders().add("Cache-Control", "max-age=60");
                    send(ex, 200, bigBytes);
                } else if (path.equals("/upload")) {
                    seenHeaders.put("upload-type", ex.getRequestHeaders().getFirst("Content-Type"));
                    send(ex, 200, body);
                } else if (path.equals("/file")) {
                    // Resume requests carry an open-ended range such as "bytes=1000-". Stripping
                    // every non-digit leaves 1000, and the reply is a 206 with bytes 1000 to the
                    // end.
                    String range = ex.getRequestHeaders().getFirst("Range");
                    if (range != null) {
                        seenHeaders.put("range", range);
                        int from = Integer.parseInt(range.replaceAll("\\D", ""));
                        send(ex, 206, Arrays.copyOfRange(fileBytes, from, fileBytes.length));
                    } else {
                        // Without a Range header the whole file goes out as a 200.
                        send(ex, 200, fileBytes);
                    }
                } else if (path.equals("/slow")) {
                    try {
                        // 1.5 s is far longer than the 300 ms timeout the error test sets, so
                        // every attempt at /slow times out.
                        Thread.sleep(1500);
                    } catch (InterruptedException ignored) {
                    }
                    send(ex, 200, "late".getBytes());
                } else {
                    send(ex, 404, "no such page".getBytes());
                }
            }
        });
        server.start();
        // base has no trailing slash; tests append paths such as "/echo".
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        RequestManager.instance().init(RuntimeEnvironment.getApplication(), "http-test");
        // The cache is cleared after init so entries from an earlier test cannot answer requests
        // or skew hit counts.
        RequestManager.instance().getCache().clear();
    }

    @After
    public void tearDown() {
        RequestManager.instance().deInit();
        // A delay of 0 closes the server at once instead of waiting for exchanges in flight.
        server.stop(0);
        serverThreads.shutdownNow();
    }

    @Test
    public void getAppendsParamsAndAnswersRepeatsFromCache() {
        RequestParam param = new DefaultRequestParam();
        // The space and the non-ASCII text check the encoding: UTF-8 percent escapes, with the
        // space sent as '+'.
        param.put("name", "张 三");
        Result<String> first = new Result<String>();
        // The same object is both the success and the error listener, so exactly one of value or
        // error ends up set.
        RequestManager.instance().get(base + "/echo?page=1", param, first, first);
        // The parameter is appended after the URL's own query, joined with '&'.
        assertEquals("query=page=1&name=%E5%BC%A0+%E4%B8%89", first.await());

        Result<String> second = new Result<String>();
        RequestManager.instance().get(base + "/echo?page=1", param, second, second);
        assertEquals(first.value, second.await());
        // The repeat is answered from the cache, so the server's counter for /echo stays at 1.
        assertEquals(1, hits.get("/echo").get());
    }

    @Test
    public void postSendsFormFieldsAndFileAsMultipartWithProgress() throws IOException {
        File upload = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
        Files.write(upload.toPath(), fileBytes);
        RequestParam params = new DefaultRequestParam();
        params.put("nick", "小明");
        // The file on disk is avatar.jpg, but the wrapper names the part head.jpg, and that is the
        // name the echoed body must show.
        params.put("fileUpload", new RequestParam.FileWrapper(upload, "head.jpg"));
        Result<String> result = new Result<String>();
        RequestManager.instance().post(base + "/upload", params, result, result, result, null);

        String body = result.await();
        // The header value is used as the failure message, so a wrong content type is printed.
        assertTrue(seenHeaders.get("upload-type"), seenHeaders.get("upload-type").startsWith("multipart/form-data"));
        assertTrue(body, body.contains("name=\"nick\"") && body.contains("小明"));
        assertTrue(body, body.contains("name=\"fileUpload\"; filename=\"head.jpg\""));
        // The last progress report must show the whole upload sent.
        ProgressInfo last = result.progress.get(result.progress.size() - 1);
        assertEquals(last.getTotal(), last.getProgress());
        // Total counts the whole multipart body, including boundaries and the nick field, so it
        // exceeds the 153600 file bytes.
        assertTrue(last.getTotal() > fileBytes.length);
    }

    @Test
    public void downloadWritesTheFileAndResumesFromItsLength() throws IOException {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/video.mp4");
        Result<String> result = new Result<String>();
        // The final flag is false here. In the resume below it is true, and only then does the
        // server see a Range header.
        RequestManager.instance().download(base + "/file", target.getPath(), result, result, result, false);
        // On success the listener receives the target path.
        assertEquals(target.getPath(), result.await());
        assertArrayEquals(fileBytes, Files.readAllBytes(target.toPath()));
        ProgressInfo last = result.progress.get(result.progress.size() - 1);
        assertEquals(fileBytes.length, last.getProgress());
        assertEquals(fileBytes.length, last.getTotal());

        // Overwriting the file with its first 1000 bytes leaves a partial file. The resumed
        // download must continue from its length, 1000.
        OutputStream out = new FileOutputStream(target);
        out.write(fileBytes, 0, 1000);
        out.close();
        Result<String> resumed = new Result<String>();
        RequestManager.instance().download(base + "/file", target.getPath(), resumed, resumed, resumed, true);
        resumed.await();
        assertEquals("bytes=1000-", seenHeaders.get("range"));
        // The server got "bytes=1000-" and sent the remaining 152600 bytes. Appended to the 1000
        // bytes kept, they rebuild the exact original.
        assertArrayEquals(fileBytes, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void shrinkDropsLeastRecentlyUsedEntriesAndCleanEmptiesTheCache() {
        Result<String> big = new Result<String>();
        // Both responses carry max-age=60, so both are cached, keyed by request URL as the lookups
        // below show.
        RequestManager.instance().get(base + "/big", null, big, big);
        big.await();
        Result<String> small = new Result<String>();
        RequestManager.instance().get(base + "/echo", null, small, small);
        small.await();
        Cache cache = RequestManager.instance().getCache();
        assertNotNull(cache.get(base + "/big"));

        // 5 MB * 0.2 threshold: the older 1.1 MB entry goes, the small one stays
        Result<Object> shrunk = new Result<Object>();
        RequestManager.instance().shrinkCache(shrunk, shrunk);
        shrunk.await();
        assertNull(cache.get(base + "/big"));
        assertNotNull(cache.get(base + "/echo"));

        Result<Object> cleaned = new Result<Object>();
        // cleanCache empties everything, so even the small entry is gone afterwards.
        RequestManager.instance().cleanCache(cleaned, cleaned);
        cleaned.await();
        assertNull(cache.get(base + "/echo"));
    }

    @Test
    public void failuresReachTheErrorListenerAsTheirRequestError() throws IOException {
        Result<String> missing = new Result<String>();
        RequestManager.instance().get(base + "/missing", null, missing, missing);
        // A 404 reply becomes a ServerError that still carries the status in responseData.
        RequestError notFound = missing.awaitError();
        assertTrue(notFound.toString(), notFound instanceof ServerError);
        assertEquals(404, notFound.responseData.statusCode);

        // Binding to port 0 and then closing the socket yields a port with nothing listening, so
        // the connection is refused.
        ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int closedPort = socket.getLocalPort();
        socket.close();
        Result<String> unreachable = new Result<String>();
        RequestManager.instance().get("http://127.0.0.1:" + closedPort + "/x", null, unreachable, unreachable);
        RequestError noConnection = unreachable.awaitError();
        assertTrue(noConnection.toString(), noConnection instanceof NoConnectionError);

        Result<String> slow = new Result<String>();
        // Timeout is 300 ms with one retry. Both the first attempt and the retry time out, so the
        // error is a TimeoutError and the server counts two hits.
        RequestManager.instance().get(base + "/slow", null, slow, slow, new DefaultRetryPolicy(300, 1, 1f));
        RequestError timeout = slow.awaitError();
        assertTrue(timeout.toString(), timeout instanceof TimeoutError);
        assertEquals(2, hits.get("/slow").get());
    }

    /**
     * Reads until end of stream in 8 KB chunks.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        // The length must be exact. For an empty body it is 0, which HttpServer treats as a
        // chunked response of unknown length.
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        // Closing the body stream completes the exchange.
        out.close();
    }

    /** Collects what the listeners get, delivered on the main looper. */
    private static class Result<T> implements ResponseListener<T>, ResponseErrorListener, ProgressListener {
        /**
         * volatile so the polling in waitDone sees a value written by a callback.
         */
        volatile boolean done;
        T value;
        RequestError error;
        /**
         * Every progress report, in arrival order; tests read only the last one.
         */
        final List<ProgressInfo> progress = new ArrayList<ProgressInfo>();

        @Override
        public void onResponse(T response) {
            value = response;
            done = true;
        }

        @Override
        public void onErrorResponse(RequestError e) {
            error = e;
            done = true;
        }

        @Override
        public void onProgress(ProgressInfo progressInfo) {
            progress.add(progressInfo);
        }

        /**
         * Fails with the error's text if the request ended in an error; otherwise returns the
         * response value.
         */
        T await() {
            waitDone();
            assertNull(error == null ? null : error.toString(), error);
            return value;
        }

        RequestError awaitError() {
            waitDone();
            assertNotNull("expected an error, got " + value, error);
            return error;
        }

        private void waitDone() {
            // Polls for up to 20 s, idling the main looper every 10 ms so posted callbacks run.
            long end = System.currentTimeMillis() + 20000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ignored) {
                }
            }
            // One last idle before asserting catches a callback posted just as the deadline ran
            // out.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("no callback", done);
        }
    }
}
