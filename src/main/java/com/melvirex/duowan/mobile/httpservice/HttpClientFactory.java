/*
 * Builds Apache HttpClient instances set up for HTTP/1.1 with UTF-8 content, plain sockets on port
 * 80 and TLS sockets on port 443, served through a thread-safe pooled connection manager. The TLS
 * socket factory opens its sockets from its own SSLContext, whose certificate checks come from the
 * companion trust manager class. If any step of that setup throws, the factory logs the message
 * and returns a client built from the params alone. The returned client sends requests through the
 * NBSInstrumentation wrapper.
 */
package com.melvirex.duowan.mobile.httpservice;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.yy.pushsvc.util.PushLog;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public final class HttpClientFactory {

    public static ConfiguredHttpClient createClient(HttpParams params) {
        HttpClientFactory.ConfiguredHttpClient client;

        try {
            // These settings are written into the caller's params object, which the connection
            // manager and the client then share.
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream and a null password creates an empty key store, which
            // must be loaded before the SSLSocketFactory constructor can use it.
            keyStore.load(null, null);

            // 申请socket
            SSLSocketFactory socketFactory = new TrustAllSocketFactory(keyStore);

            // 校验主机名
            socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            // Only these two schemes are registered, so a URL with any other scheme cannot get a
            // connection through this client.
            schemeRegistry.register(new Scheme("https", socketFactory, 443));

            // 链接池
            ThreadSafeClientConnManager connectionManager = new ThreadSafeClientConnManager(
                    params, schemeRegistry);

            client = new HttpClientFactory.ConfiguredHttpClient(connectionManager, params);
        } catch (Exception e) {
        	PushLog.inst().log("HttpClientFactory Create new client fail " + e.getMessage());
            // This fallback client builds its own default connection manager and scheme registry,
            // so the custom TLS socket factory and hostname verifier above are not applied to it.
            client = new HttpClientFactory.ConfiguredHttpClient(params);
        }

        return client;
    }

    public static final class ConfiguredHttpClient extends DefaultHttpClient {

        public ConfiguredHttpClient(ClientConnectionManager conman, HttpParams params) {
            super(conman, params);
        }

        public ConfiguredHttpClient(HttpParams params) {
            super(params);
        }

        public final HttpResponse executeRequest(HttpUriRequest request) throws ClientProtocolException, IOException {
        	// The class extends DefaultHttpClient, which implements HttpClient, so the instanceof
        	// test is always true and requests go through NBSInstrumentation.execute.
        	return (this instanceof HttpClient)?NBSInstrumentation.execute((HttpClient)this, request) :execute(request);
        }
    }

    static final class TrustAllSocketFactory extends SSLSocketFactory {

        /**
         * Field initializers run after super(keyStore) returns and before the constructor body, so
         * the context already exists when the body initializes it.
         */
        SSLContext mSslContext = SSLContext.getInstance("TLS");

        public TrustAllSocketFactory(KeyStore keyStore) throws NoSuchAlgorithmException,
                KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(keyStore);

            TrustManager manager = new TrustAllManager(this);
            // Null key managers and a null SecureRandom leave those to the provider defaults; only
            // the trust manager is supplied.
            this.mSslContext.init(null, new TrustManager[] {
                manager
            }, null);
        }

        /**
         * Both overrides take their sockets from mSslContext instead of the parent's context, so
         * every socket, whether layered over an existing connection or newly created, uses this
         * factory's trust manager.
         */
        @Override
        public final Socket createSocket(Socket socket, String host, int port, boolean autoClose)
                throws IOException, UnknownHostException {
            return this.mSslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }

        @Override
        public final Socket createSocket() throws IOException {
            return this.mSslContext.getSocketFactory().createSocket();
        }
    }
}
