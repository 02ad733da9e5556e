/*
 * Holds one socket to an HTTP server and writes requests and reads replies on it by hand. connect
 * gets an address from resolveAddress, which reuses the last IP for about 50 seconds and otherwise
 * asks the DNS resolver, the system lookup, or falls back to the cached IP. It then opens the
 * socket in up to three tries. writeHead and readResponse use that socket, so connect or
 * ensureConnected must run first. lastIp, lastResolveTime, resolveCost and retryIndex carry state
 * between connects, and fillStatistics copies part of it into a VodStatistics record.
 */
package com.zalsaza.vod.protocal;

import android.content.Context;

import com.zalsaza.vod.base.BaseVODClient;
import com.zalsaza.vod.protocal.http.DnsResolver;
import com.zalsaza.vod.protocal.http.HttpRequest;
import com.zalsaza.vod.protocal.http.HttpResponse2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class BaseClient {
    /**
     * the server host to connect
     */
    String host;
    /**
     * Android context handed to the DNS resolver at construction; the protected constructor leaves
     * it and serverProtocol null.
     */
    Context context;
    /**
     * Set only at the end of a successful connect, so it names an address that accepted a
     * connection.
     */
    String lastIp;

    /**
     * server port, default 80
     */
    int port = 80;


    /**
     * the socket for communication
     */
    Socket socket;

    ServerProtocol serverProtocol;

    private long lastResolveTime = 0;//The last time to resolve ip
    private long resolveStartTime = 0;//the start time to resolve ip
    /**
     * Updated only when a resolve completes without throwing; a cache hit or a failed resolve
     * keeps the previous value.
     */
    private long resolveCost = 0;     //the cost time to resolve ip
    /**
     * Zero-based: 0 means the first try connected, 2 means the third did.
     */
    private int retryIndex = 0;//the index to connect http server

    protected BaseClient() {

    }

    public BaseClient(ServerProtocol protocol, Context context) {
        serverProtocol = protocol;
        this.context = context;
        // Sets up the shared resolver with the context, before any connect resolves the host.
        DnsResolver.initSmartDns(this.context);
    }

    public final void resetPort() {
        port = 80;
    }

    public final String getHost() {
        return host;
    }


    /**
     * Stamps lastResolveTime before the lookup, so even a lookup that throws starts a new
     * 50-second window.
     */
    private String resolveHost() throws UnknownHostException {
        lastResolveTime = System.currentTimeMillis();
        return DnsResolver.resolveUrl("http://" + host);
    }

    private String resolveAddress() throws UnknownHostException {
        String server = System.getProperty("vod.server");
        if (server != null) {
            return server.substring(0, server.lastIndexOf(':'));
        }
        String resultIp = "";
        if (lastIp != "") {
            long currentTime = System.currentTimeMillis();
            // 50000 ms window: after a resolve at t=0, a call at t=49 s reuses lastIp and a call
            // at t=51 s resolves again.
            if (currentTime - lastResolveTime > 50000) {
                try {
                    resolveStartTime = System.currentTimeMillis();
                    resultIp = resolveHost();
                    if (resultIp.contains(host)) {
                        // no address from the resolver, fall back to the system lookup
                        lastResolveTime = System.currentTimeMillis();
                        InetAddress address = InetAddress.getByName(host);
                        String hostName = address.getHostName();
                        BaseVODClient.getLogger().log("BaseClient", "The host name was: " + hostName);
                        BaseVODClient.getLogger().log("BaseClient", "The hosts IP address is: " + address.getHostAddress());
                        resultIp = address.getHostAddress();
                    }
                    // Covers the resolver call plus any system fallback; skipped when either
                    // throws.
                    resolveCost = System.currentTimeMillis() - resolveStartTime;
                } catch (Exception e) {
                    //ignore DNS failure
                    resultIp = lastIp;
                }
            } else {
                resultIp = lastIp;
            }
        } else {
            // An exception here is not caught locally and reaches connect, where it counts as a
            // failed try.
            resultIp = resolveHost();
        }
        return resultIp;
    }

    /**
     * try to connect server
     *
     * @throws Exception, if failed
     */
    public final void connect() throws Exception {
        // close older socket
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
                // dont care
            }
        }

        String resultIp = "";
        // 设置 vod.server ("host:port") 时不做 DNS 解析, 所有请求都发往该地址 (如本机的替身服务器)
        String server = System.getProperty("vod.server");
        // try 3 times
        for (int i = 0; i < 3; i++) {
            // Each try runs resolveAddress again; a failure on try index 2 rethrows, so connect
            // either leaves an open socket or throws.
            try {
                // resolve dns
                resultIp = resolveAddress();
                // create socket and connect

                socket = server == null ? new Socket(resultIp, this.port) : new Socket(resultIp, Integer.parseInt(server.substring(server.lastIndexOf(':') + 1)));
                // set timeout
                socket.setSoTimeout(300000);
                // With the 300000 ms read timeout set above, a read in readResponse that gets no
                // data for five minutes throws.
                socket.setKeepAlive(true);
                // Kept for fillStatistics, which reports it as the retry count.
                retryIndex = i;
                break;
            } catch (Exception e) {
                // if it is the last chance, throw error
                if (i == 2) {
                    throw e;
                }
            }
        }
        lastIp = resultIp;
    }

    public final void ensureConnected() throws Exception {
        // isConnected stays true once a connection was made, even after the socket is closed, so
        // only a null or never-connected socket triggers connect.
        if (this.socket == null || !this.socket.isConnected()) {
            this.connect();
        }
    }

    /**
     * disconnect from server
     */
    public final void disconnect() {
        // The socket is nulled even if close throws, so the next ensureConnected reconnects.
        if (this.socket != null) {
            try {
                this.socket.close();
                DnsResolver.shutdown();
            } catch (IOException e) {
            }
            this.socket = null;
        }
    }

    public final void fillStatistics(VodStatistics statistics) {
        statistics.host = host;
        fillDns(statistics);
        // A fixed 3000, not a measured value.
        statistics.dnsTimeout = 3000;
        statistics.httpDnsTime = resolveCost;
        statistics.httpRetryTimes = retryIndex;
    }


    public static void fillDns(VodStatistics statistics) {
        ArrayList<String> lastIpList = DnsResolver.getLastIpList();
        if (lastIpList != null) {
            statistics.dnsIp = lastIpList.get(0);
            statistics.dnsIps = lastIpList.toString();
        }
    }

    /**
     * the date format that server can recognize
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
    {
        // Instance initialiser: formats in GMT whatever the device zone, so the text matches the
        // literal 'GMT' suffix of the pattern.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * One request builder shared by all requests on this client; writeHead resets it first so
     * headers from the previous request do not carry over.
     */
    HttpRequest hostState = new HttpRequest();

    /**
     * 在当前连接上写一个请求头 (正文由调用方随后写出): path 不带开头的 '/', 含查询串;
     * auth 为 null 时不带 Authorization。
     */
    final void writeHead(String method, String path, String hostName, long length, String contentType, String auth) throws IOException {
        hostState.reset();
        hostState.setPath(path);
        hostState.setMethod(method);
        hostState.addHeader("Host", hostName);
        hostState.addHeader("Date", dateFormat.format(Calendar.getInstance().getTime()));
        if (auth != null) {
            hostState.addHeader("Authorization", auth);
        }
        // Content-Length is sent even for 0, so the caller's body must be exactly length bytes for
        // the server to find the end.
        hostState.addHeader("Content-Length", String.valueOf(length));
        // A null contentType becomes text/plain.
        hostState.addHeader("Content-Type", contentType == null ? "text/plain" : contentType);
        String head = hostState.toString();
        // Only the logged copy has the credentials replaced by "***"; the bytes written still
        // carry auth.
        BaseVODClient.getLogger().log(getClass().getSimpleName(), "req header:\r\n" + (auth == null || auth.isEmpty() ? head : head.replace(auth, "***")));
        socket.getOutputStream().write(head.getBytes());
    }

    /** 读当前连接上的一个应答。 */
    final HttpResponse2 readResponse() throws IOException {
        HttpResponse2 response = new HttpResponse2();
        // Reads from the socket's stream without closing it, so the connection stays open for the
        // next request.
        response.parse(socket.getInputStream());
        return response;
    }

}
