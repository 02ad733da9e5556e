/*
 * Static helpers with no shared state that turn response headers into a Cache.Entry and a charset
 * name.
 */
package com.yy.ent.cherry.ext.http;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

import java.util.Map;

/**
 * Reads the cache and charset information out of response headers.
 */
public class HttpHeaderParser {

    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * Builds a cache entry from Date, Cache-Control, Expires and ETag, then lets the request's
     * own cache controller adjust it. Returns null when the server forbids caching.
     */
    public static Cache.Entry parseCacheHeaders(ResponseData response, Request request) {
        // This form passes the request's own controller, or null when there is no request.
        return parseCacheHeaders(response, request == null ? null : request.getCacheController(), request);
    }

    public static Cache.Entry parseCacheHeaders(ResponseData response, CacheController controller, Request request) {
        // Expiry is measured from the local clock, not from the server's Date header.
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;
        long serverDate = 0;
        long serverExpires = 0;
        long maxAge = 0;
        boolean hasCacheControl = false;

        String value = headers.get("Date");
        if (value != null) {
            serverDate = parseDateAsEpoch(value);
        }
        value = headers.get("Cache-Control");
        if (value != null) {
            hasCacheControl = true;
            for (String token : value.split(",")) {
                token = token.trim();
                // It returns at once, so no-cache or no-store wins even when max-age comes before
                // it.
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                } else if (token.startsWith("max-age=")) {
                    try {
                        // "max-age=60" gives 60 seconds, because substring(8) skips "max-age=".
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (NumberFormatException e) {
                        // an unreadable max-age counts as 0
                    }
                }
            }
        }
        value = headers.get("Expires");
        if (value != null) {
            serverExpires = parseDateAsEpoch(value);
        }

        long softExpire = 0;
        // Cache-Control takes precedence over Expires even without max-age, and then softExpire is
        // now, so the entry is already stale. Otherwise the server's gap between Expires and Date
        // is added to the local clock: Date 1,000,000 ms and Expires 1,300,000 ms give now +
        // 300,000.
        if (hasCacheControl) {
            softExpire = now + maxAge * 1000;
        } else if (serverDate > 0 && serverExpires >= serverDate) {
            softExpire = now + (serverExpires - serverDate);
        }

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = headers.get("ETag");
        entry.softTtl = softExpire;
        // The hard and soft expiry are the same time.
        entry.ttl = softExpire;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;
        if (controller != null) {
            // The controller may change or replace the entry, and whatever it returns is the
            // result.
            entry = controller.onIntercept(request, entry);
        }
        return entry;
    }

    public static long parseDateAsEpoch(String dateStr) {
        try {
            return DateUtils.parseDate(dateStr).getTime();
        } catch (DateParseException e) {
            // An unparseable date becomes 0, which the expiry check treats as no Date.
            return 0;
        }
    }

    /**
     * Returns the charset named in Content-Type, or UTF-8 when there is none.
     */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = headers == null ? null : headers.get("Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                // "text/html; charset=GBK" splits into "text/html" and "charset=GBK", so GBK is
                // returned.
                String[] pair = param.trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return DEFAULT_CHARSET;
    }
}
