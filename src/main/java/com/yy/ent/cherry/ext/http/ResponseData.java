package com.yy.ent.cherry.ext.http;

import java.util.Collections;
import java.util.Map;

/**
 * Raw network result: status, body bytes and headers, before parsing into a Response.
 */
public class ResponseData {

    /** The HTTP status code. */
    public final int statusCode;

    /** Raw data from this response. */
    public byte[] data;

    /** Response headers. */
    public final Map<String, String> headers;
    
    /** True if the server returned a 304 and the data was already in cache. */
    public final boolean notModified;
    
    /**
     * Creates a new network response.
     * 
     * @param statusCode the HTTP status code
     * @param data Raw data from this response
     * @param headers Response headers
     * @param notModified True if the server returned a 304 and the data was already in cache
     */
    public ResponseData(int statusCode, byte[] data, Map<String, String> headers,
            boolean notModified) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.notModified = notModified;
    }
    
    /**
     * Shorthand for a 200 with no headers and notModified false; the empty map avoids null
     * headers.
     */
    public ResponseData(byte[] data) {
        this(200, data, Collections.<String, String>emptyMap(), false);
    }
    
    /**
     * Also assumes status 200; the headers map is stored as given.
     */
    public ResponseData(byte[] data, Map<String, String> headers) {
        this(200, data, headers, false);
    }

    @Override
    public String toString() {
        // Prints only the data length, not the body, so large or binary payloads stay out of logs.
        return "ResponseData{" + "statusCode=" +
                statusCode + ", headers=" + headers + ", notModified=" + notModified
                + ", dataSize="
                + ((data == null) ? "null" : data.length) + '}';
    }

}
