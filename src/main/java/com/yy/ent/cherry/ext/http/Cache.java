/*
 * Contract for the response store used by DefaultRequestProcessor. The processor looks an entry up
 * by the request key before performing a request and stores Response.cacheEntry afterwards;
 * CacheCleanRequest and CacheShrinkRequest call clear and shrink.
 */
package com.yy.ent.cherry.ext.http;

import java.util.Collections;
import java.util.Map;

/**
 * Response cache keyed by the request's key (its URL).
 */
public interface Cache {

    /**
     * Returns the entry for the key, or null on a miss.
     */
    Entry get(String key);

    void put(String key, Entry entry);

    /**
     * Prepares the cache (e.g. scans the disk); runs before the first get or put.
     */
    void initialize();

    void remove(String key);

    /**
     * Removes every entry.
     */
    void clear();

    /**
     * Drops the least recently used entries until the cache is under its shrink threshold.
     */
    void shrink();

    /**
     * One cached response with the times (System.currentTimeMillis) after which it must be
     * refreshed (softTtl) and must no longer be used (ttl).
     */
    class Entry {
        /**
         * The raw body that a cache hit passes to parseDataToResponse.
         */
        public byte[] data;
        /**
         * Sent back as If-None-Match by BaseNetwork; null sends nothing.
         */
        public String etag;
        /**
         * Sent back as If-Modified-Since by BaseNetwork; 0 or less sends nothing.
         */
        public long serverDate;
        public long ttl;
        public long softTtl;
        /**
         * Empty rather than null by default, so BaseNetwork's putAll and the cache-hit path work
         * without a null check.
         */
        public Map<String, String> responseHeaders = Collections.emptyMap();

        public boolean isExpired() {
            // True once ttl is strictly earlier than now; until then the processor serves the
            // entry without a network call.
            return this.ttl < System.currentTimeMillis();
        }

        public boolean refreshNeeded() {
            return this.softTtl < System.currentTimeMillis();
        }
    }
}
