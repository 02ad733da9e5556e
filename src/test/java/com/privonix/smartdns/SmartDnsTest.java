/*
 * Checks that SmartDns resolves a host through its HTTP endpoint, serves a repeat lookup from its
 * cache, and empties that cache on a connectivity broadcast. A local HttpServer plays the
 * endpoint: it records each query string and always answers with the same JSON list of two
 * addresses plus ISP details. The smartdns.server property points the library at it, and tearDown
 * releases the singleton and stops the server.
 */
package com.privonix.smartdns;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zalsaza.vod.protocal.http.DnsResolver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartDnsTest {
    private HttpServer server;
    /**
     * Filled on the server's thread and read on the test thread, so every access locks it.
     */
    private final List<String> queries = new ArrayList<String>();

    @After
    public void tearDown() {
        SmartDns.release();
        server.stop(0);
    }

    @Test
    public void resolvesOverHttpThenFromCache() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ip.php", exchange -> {
            synchronized (queries) {
                queries.add(exchange.getRequestURI().getQuery());
            }
            byte[] body = ("{\"status\":1,\"message\":[\"192.0.2.10\",\"192.0.2.11\"],"
                    + "\"results\":{\"result\":{\"user_isp\":\"LianTong\",\"user_ip\":\"198.51.100.7\","
                    + "\"dns_isp\":\"LianTong\"}}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("smartdns.server",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/ip.php");

        SmartDns.release();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DnsResolver.initSmartDns(app);
        SmartDns dns = SmartDns.getInstance();
        DnsModel.DnsResult first = DnsModel.lookup("video.example", 3000, 0);
        assertTrue(first.errmsg, first.success);
        assertEquals(2, first.ips.size());
        assertTrue(first.ips.contains("192.0.2.10"));
        // getCurrentIp reports the user_ip field of the reply, not one of the resolved addresses.
        assertEquals("198.51.100.7", dns.getCache().getCurrentIp());
        // Records how many queries have been made so far, so later checks compare against this
        // count rather than against a fixed number.
        int asked;
        synchronized (queries) {
            asked = queries.size();
            assertTrue(queries.contains("dns=video.example"));
        }

        DnsModel.DnsResult second = DnsModel.lookup("video.example", 3000, 0);
        assertTrue(second.success);
        assertEquals(first.ips.size(), second.ips.size());
        synchronized (queries) {
            assertEquals("the second lookup is served from the cache", asked, queries.size());
        }

        // a network change clears the cache: the next lookup asks the server again. The receiver
        // is registered at run time; the manifest names none, which the system could not create
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        assertTrue(app.getPackageManager().queryBroadcastReceivers(change.setPackage(app.getPackageName()), 0).isEmpty());
        // setPackage(null) undoes the package set for the query above, so the broadcast reaches
        // receivers registered at run time.
        app.sendBroadcast(change.setPackage(null));
        // Runs the main looper so the receiver actually gets the broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        // The cache may be emptied on another thread, so this waits up to 300 × 10 ms = 3 s for
        // the record to disappear before looking up again.
        for (int i = 0; i < 300 && dns.getCache().getValidRecords("video.example") != null; i++) {
            Thread.sleep(10);
        }
        assertTrue(DnsModel.lookup("video.example", 3000, 0).success);
        synchronized (queries) {
            assertTrue(queries.size() > asked);
        }
    }
}
