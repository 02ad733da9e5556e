/*
 * An eagerly created singleton whose getDnsClientIP always returns null, so callers must treat the
 * DNS client address as unknown.
 */
package com.zalsaza.playersdk.manager;

/**
 * The player's view of smart DNS (com.privonix.smartdns). Its lookups answer with addresses only,
 * so the client address the DNS server saw is not known.
 */
public class SmartDnsManager {
    private static final SmartDnsManager sInstance = new SmartDnsManager();

    public static SmartDnsManager getInstance() {
        return sInstance;
    }

    public String getDnsClientIP() {
        return null;
    }
}
