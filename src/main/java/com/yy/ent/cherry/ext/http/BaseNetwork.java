/*
 * Turns one Request into one Apache HTTP call and returns its ResponseData, looping until it
 * returns or throws. Each pass builds the HTTP request from the method and URL, adds the request's
 * headers and then the conditional headers from the cached entry, applies the retry policy's
 * current timeout, and runs it on the shared client. A 304 is answered from the cache entry; any
 * other status reads the body through entityToBytes, which subclasses can override. The request in
 * flight is kept in a volatile field so that abort() from another thread can cut it off.
 */
package com.yy.ent.cherry.ext.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.cookie.DateUtils;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Runs a request over the shared Apache HttpClient with the timeout of its retry policy.
 * Timeouts are retried while the policy allows and end in TimeoutError; a host that can't be
 * reached gives NoConnectionError, a status outside 2xx gives ServerError (AuthFailureError for
 * 401/403), other I/O faults give NetworkError.
 */
public class BaseNetwork implements Network {

    private static final int BUFFER_SIZE = 4096;

    /**
     * Set just before execute and cleared in the finally of every pass, so abort() only reaches a
     * call that is in flight.
     */
    private volatile HttpUriRequest mCurrentRequest;

    @Override
    public ResponseData performRequest(Request<?> request) throws RequestError {
        // The loop ends only by a return or a thrown error. A timeout that attemptRetryOnException
        // does not turn into a throw starts another pass, with a newly built request and the
        // policy's current timeout.
        while (true) {
            HttpResponse httpResponse = null;
            try {
                Map<String, String> additionalHeaders = new HashMap<String, String>();
                addCacheHeaders(additionalHeaders, request.getCacheEntry());
                HttpUriRequest httpRequest = createHttpRequest(request, additionalHeaders);
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    httpRequest.setHeader(header.getKey(), header.getValue());
                }
                // Set after the request's own headers, so If-None-Match and If-Modified-Since from
                // the cache replace any header of the same name that the request supplied.
                for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
                    httpRequest.setHeader(header.getKey(), header.getValue());
                }
                // The same value serves as both connect and read timeout; the retry policy can
                // change it between passes.
                int timeoutMs = request.getRetryPolicy().getCurrentTimeout();
                HttpParams params = httpRequest.getParams();
                HttpConnectionParams.setConnectionTimeout(params, timeoutMs);
                HttpConnectionParams.setSoTimeout(params, timeoutMs);

                mCurrentRequest = httpRequest;
                httpResponse = BaseHttpClient.getHttpClient().execute(httpRequest);
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                Map<String, String> responseHeaders = convertHeaders(httpResponse.getAllHeaders());

                if (statusCode == HttpStatus.SC_NOT_MODIFIED) {
                    EntityUtils.consumeQuietly(httpResponse.getEntity());
                    Cache.Entry entry = request.getCacheEntry();
                    // With no cached entry to fill in, the caller gets a 304 with null data.
                    if (entry == null) {
                        return new ResponseData(statusCode, null, responseHeaders, true);
                    }
                    // A 304 carries only the changed headers; the rest come from the cache.
                    Map<String, String> merged = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                    merged.putAll(entry.responseHeaders);
                    merged.putAll(responseHeaders);
                    return new ResponseData(statusCode, entry.data, merged, true);
                }

                // A response without an entity gives an empty array, not null.
                byte[] data = httpResponse.getEntity() != null
                        ? entityToBytes(request, httpResponse) : new byte[0];
                ResponseData responseData = new ResponseData(statusCode, data, responseHeaders, false);
                // The body is read before the status check so that the error carries it. Every
                // status outside 200–299 lands here, including 3xx other than 304.
                if (statusCode < 200 || statusCode > 299) {
                    HttpLog.e("Unexpected response code %d for %s", statusCode, request.getUrl());
                    if (statusCode == HttpStatus.SC_UNAUTHORIZED || statusCode == HttpStatus.SC_FORBIDDEN) {
                        throw new AuthFailureError(responseData);
                    }
                    throw new ServerError(responseData);
                }
                return responseData;
            } catch (SocketTimeoutException e) {
                attemptRetryOnException(request, new TimeoutError());
            } catch (ConnectTimeoutException e) {
                attemptRetryOnException(request, new TimeoutError());
            } catch (UnknownHostException e) {
                throw new NoConnectionError(e);
            } catch (ConnectException e) {
                throw new NoConnectionError(e);
            } catch (IllegalArgumentException e) {
                throw new RequestError("Bad URL " + request.getUrl());
            } catch (IOException e) {
                throw new NetworkError(e);
            } finally {
                mCurrentRequest = null;
            }
        }
    }

    @Override
    public void abort() {
        // Read once into a local, so a concurrent clear of the field between the null check and
        // the call cannot cause a null dereference.
        HttpUriRequest current = mCurrentRequest;
        if (current != null) {
            current.abort();
        }
    }

    /**
     * Builds the request for the method; the headers are set on it afterwards.
     */
    protected HttpUriRequest createHttpRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws AuthFailureError {
        // The method codes follow BaseRequest.mMethod: 1 is POST and 0 is GET. Any other code is
        // logged and sent as a GET.
        switch (request.getMethod()) {
            case 1:
                HttpPost post = new HttpPost(request.getUrl());
                HttpEntity entity = request.getPostEntity();
                // Without an entity, the POST goes out with no body.
                if (entity != null) {
                    post.setEntity(entity);
                }
                return post;
            case 0:
                return new HttpGet(request.getUrl());
            default:
                HttpLog.e("Unknown request method %d.", request.getMethod());
                return new HttpGet(request.getUrl());
        }
    }

    /**
     * Reads the whole body; subclasses may stream it elsewhere (a download writes it to a file).
     */
    protected byte[] entityToBytes(Request<?> request, HttpResponse httpResponse) throws IOException {
        HttpEntity entity = httpResponse.getEntity();
        // Borrows the buffer from the processor's pool when the request has a processor, and
        // allocates one otherwise. A pooled buffer is handed back in the finally.
        ByteArrayPool pool = request.getRequestProcessor() == null
                ? null : request.getRequestProcessor().getByteArrayPool();
        byte[] buffer = pool == null ? new byte[BUFFER_SIZE] : pool.getBuf(BUFFER_SIZE);
        InputStream in = entity.getContent();
        try {
            long length = entity.getContentLength();
            // The content length only sets the initial capacity. An unknown (-1) or zero length
            // falls back to 4096, and the stream grows as needed.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(length > 0 ? (int) length : BUFFER_SIZE);
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            // Closing the content stream releases the connection back to the pooling manager.
            in.close();
            if (pool != null) {
                pool.returnBuf(buffer);
            }
        }
    }

    /**
     * The old timeout is read before policy.retry, so the log shows the timeout that just expired.
     */
    private static void attemptRetryOnException(Request<?> request, RequestError error) throws RequestError {
        RetryPolicy policy = request.getRetryPolicy();
        int oldTimeout = policy.getCurrentTimeout();
        policy.retry(error);
        HttpLog.v("retry url=%s after timeout %d", request.getUrl(), oldTimeout);
    }

    /**
     * With no entry nothing is added, and the request stays unconditional. A serverDate of 0 or
     * less is treated as unknown and skipped.
     */
    private static void addCacheHeaders(Map<String, String> headers, Cache.Entry entry) {
        if (entry == null) {
            return;
        }
        if (entry.etag != null) {
            headers.put("If-None-Match", entry.etag);
        }
        if (entry.serverDate > 0) {
            // DateUtils.formatDate writes the RFC 1123 date form that HTTP expects.
            headers.put("If-Modified-Since", DateUtils.formatDate(new Date(entry.serverDate)));
        }
    }

    /**
     * Case-insensitive, so a lookup of "content-type" matches "Content-Type". When a header
     * repeats, the last value wins.
     */
    private static Map<String, String> convertHeaders(Header[] headers) {
        Map<String, String> result = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (Header header : headers) {
            result.put(header.getName(), header.getValue());
        }
        return result;
    }
}
