/*
 * Lazily builds one process-wide DefaultHttpClient on a pooling connection manager and returns
 * that same instance to every caller. The method is synchronized, so concurrent first calls still
 * create only one client. The pool allows 20 connections in total and all 20 to a single route, so
 * one host can use the whole pool.
 */
package com.yy.ent.cherry.ext.http;

import org.apache.http.client.HttpClient;
import org.apache.http.client.protocol.ResponseContentEncoding;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * The one Apache HttpClient that every BaseNetwork shares, so that proxy settings made through
 * HttpProxyManager apply to all requests. gzip bodies are unpacked on arrival.
 */
public class BaseHttpClient {

    private static final int MAX_CONNECTIONS = 20;

    private static DefaultHttpClient sHttpClient;

    public static synchronized HttpClient getHttpClient() {
        if (sHttpClient == null) {
            PoolingClientConnectionManager manager = new PoolingClientConnectionManager();
            manager.setMaxTotal(MAX_CONNECTIONS);
            manager.setDefaultMaxPerRoute(MAX_CONNECTIONS);
            sHttpClient = new DefaultHttpClient(manager);
            // Decodes gzip or deflate response bodies before callers read the entity.
            sHttpClient.addResponseInterceptor(new ResponseContentEncoding());
        }
        return sHttpClient;
    }
}
