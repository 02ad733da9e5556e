/*
 * Supplies the age in milliseconds after which a DnsCache record without its own ttl counts as
 * expired, with per-host overrides taking precedence over the default.
 */
package com.privonix.smartdns;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class DnsTtlPolicy {
    static public AtomicLong defaultTtl = null;
    static public HashMap<String, Long> ttlOverrides = null;

    static {
        // 3 minutes (180000 ms); useLongTtl raises it to 5 minutes.
        defaultTtl = new AtomicLong(1000 * 60 * 3);
        ttlOverrides = new HashMap<>();
    }

    static public void useLongTtl() {
        defaultTtl.set(1000 * 60 * 5);
    }

    synchronized static public long getTtl(String hostname) {
        Long ttl = ttlOverrides.get(hostname);
        if (ttl != null) {
            return ttl.longValue();
        } else {
            return defaultTtl.get();
        }
    }
}
