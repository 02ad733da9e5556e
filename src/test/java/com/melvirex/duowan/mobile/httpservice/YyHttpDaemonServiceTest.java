package com.melvirex.duowan.mobile.httpservice;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.melvirex.duowan.mobile.dispatch.MessageDispatcher;
import com.melvirex.duowan.mobile.im.im.UploadImCommon;
import com.melvirex.duowan.mobile.im.media.MediaUploader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stub.server.crash.ReportServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YyHttpDaemonServiceTest {
    private ReportServer server;
    private HttpServer empty;
    private HandlerThread thread;
    private Handler handler;
    private final LinkedBlockingQueue<Message> answers = new LinkedBlockingQueue<Message>();

    @Before
    public void setUp() {
        thread = new HandlerThread("caller");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(Message.obtain(msg));
            }
        };
        MessageDispatcher.addHandler(YyHttpDaemonService.class, handler);
    }

    @After
    public void tearDown() {
        MessageDispatcher.removeHandler(YyHttpDaemonService.class, handler);
        thread.quit();
        System.clearProperty("crashreport.server");
        System.clearProperty("pushlog.server");
        if (server != null) {
            server.stop();
        }
        if (empty != null) {
            empty.stop(0);
        }
    }

    @Test
    public void formUploadRunsAndAnswersWithTheServersReply() throws Exception {
        server = ReportServer.start().pointAppHere();
        Application app = RuntimeEnvironment.getApplication();
        File log = new File(app.getFilesDir(), "push.log");
        Files.write(log.toPath(), "push log line".getBytes(StandardCharsets.UTF_8));

        String downloadUrl = MediaUploader.uploadByHttp(log.getAbsolutePath(), UploadImCommon.MediaType.SCREEN_SHOT);

        assertTrue(downloadUrl, downloadUrl.startsWith("http://"));
        Message answer = answers.poll(20, TimeUnit.SECONDS);
        assertEquals(3, answer.what);
        YyHttpRequestWrapper.ResponseResult result = (YyHttpRequestWrapper.ResponseResult) answer.obj;
        assertEquals(HttpResultBase.Result.Success, result.result);
        assertEquals(log.getAbsolutePath(), result.contextObject);
        List<ReportServer.Report> uploads = server.reports("/uploadfile.php");
        assertEquals(1, uploads.size());
        assertTrue(result.message, result.message.contains("\"id\":1"));
        assertEquals("push log line", new String(uploads.get(0).files.get("push.log"), StandardCharsets.UTF_8));
        // a file that was sent is removed
        assertFalse(log.exists());
        // it runs in the app's process, no Android service: the manifest declares none for it
        assertTrue(app.getPackageManager().queryIntentServices(new Intent(app, YyHttpDaemonService.class), 0).isEmpty());
    }

    @Test
    public void anEmptyAnswerIsAResultAndNotRetried() throws Exception {
        final AtomicInteger hits = new AtomicInteger();
        empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        empty.start();
        YyHttpRequestWrapper.DirectRequest query = new YyHttpRequestWrapper.DirectRequest();
        query.url = "http://127.0.0.1:" + empty.getAddress().getPort() + "/query";
        query.retryCount = 2;
        query.priority = YyHttpRequestWrapper.YyHttpRequestPriority.Default;

        YyHttpDaemonService.ensureHandler().enqueue(query);

        Message answer = answers.poll(20, TimeUnit.SECONDS);
        assertEquals(HttpResultBase.Result.No_Content, ((HttpResultBase) answer.obj).result);
        assertEquals(1, hits.get());
    }
}
