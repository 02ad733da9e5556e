/*
 * Lets an exception escape a worker thread after LogFileHelper is set up. It then checks that the
 * exception lands in the crash log file and in exactly one report sent to a local ReportServer
 * with that log attached. tearDown restores the JVM's default uncaught-exception handler and
 * clears both server properties, so later tests are unaffected.
 */
package com.yy.sdk.crashreport;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stub.server.crash.ReportServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashReportTest {
    /**
     * Saved when the test instance is built, before LogFileHelper.init can replace it.
     */
    private final Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
    private ReportServer server;

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
        System.clearProperty("crashreport.server");
        System.clearProperty("pushlog.server");
        server.stop();
    }

    @Test
    public void uncaughtExceptionIsLoggedAndReported() throws Exception {
        server = ReportServer.start().pointAppHere();
        Application app = RuntimeEnvironment.getApplication();
        File crashLog = new File(app.getFilesDir(), "show_crash.log");
        // as ShowMobileApp does
        LogFileHelper.init(app, "yy_music_show", "official");
        LogFileHelper.setCrashLogFile(crashLog.getAbsolutePath());

        // A separate thread is needed, because an exception thrown on the test thread would fail
        // the test instead of reaching the default handler.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom in worker");
            }
        }, "worker");
        thread.start();
        // The uncaught-exception handler runs on the dying worker thread, so when join returns the
        // handler has finished, unless the 15 s limit ran out first.
        thread.join(15000);

        String logged = new String(Files.readAllBytes(crashLog.toPath()), StandardCharsets.UTF_8);
        assertTrue(logged, logged.contains("IllegalStateException: boom in worker"));
        List<ReportServer.Report> crashes = server.reports("/crash/reporting");
        assertEquals(1, crashes.size());
        ReportServer.Report report = crashes.get(0);
        assertEquals("yy_music_show", report.fields.get("appId"));
        assertTrue(report.fields.get("data"), report.fields.get("data").contains("JAVA_CRASH"));
        String sent = new String(report.files.get("show_crash.log"), StandardCharsets.UTF_8);
        assertTrue(sent, sent.contains("boom in worker"));
    }
}
