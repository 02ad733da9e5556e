/*
 * Implements X509TrustManager by looking up the first X509TrustManager produced by the default
 * TrustManagerFactory and forwarding every client, server and issuer call to it. The TLS socket
 * factory constructs it, passing itself in, and installs it in its own SSLContext.
 */
package com.melvirex.duowan.mobile.httpservice;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Delegates certificate checks to the platform's default trust manager.
 */
final class TrustAllManager implements X509TrustManager {

    TrustAllManager(HttpClientFactory.TrustAllSocketFactory socketFactory)
            throws NoSuchAlgorithmException, KeyStoreException {
    	this.socketFactory = socketFactory;

    	TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    	// A null KeyStore makes the factory use the platform's default trust anchors.
    	trustManagerFactory.init((KeyStore) null);
    	X509TrustManager defaultManager = null;
    	// Only the first X509TrustManager in the returned array is kept; any later ones are
    	// ignored.
    	for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
    		if (manager instanceof X509TrustManager) {
    			defaultManager = (X509TrustManager) manager;
    			break;
    		}
    	}
    	if (defaultManager == null) {
    		// This exception passes out of the socket factory's constructor into
    		// HttpClientFactory.createClient, which then falls back to its default client.
    		throw new KeyStoreException("No X509TrustManager available");
    	}
    	this.platformTrustManager = defaultManager;
    }

    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    	platformTrustManager.checkClientTrusted(chain, authType);
    }

    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    	// A CertificateException from the platform check passes through unchanged, which makes the
    	// TLS handshake fail.
    	platformTrustManager.checkServerTrusted(chain, authType);
    }

    public final X509Certificate[] getAcceptedIssuers() {
        return platformTrustManager.getAcceptedIssuers();
    }

    final HttpClientFactory.TrustAllSocketFactory socketFactory;

    private final X509TrustManager platformTrustManager;
}
