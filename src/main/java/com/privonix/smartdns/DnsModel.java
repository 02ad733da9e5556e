/*
 * Static entry point that resolves a name through the SmartDns singleton and returns its
 * DnsResult, passing timeout and flags through unchanged.
 */
package com.privonix.smartdns;

import java.util.ArrayList;

public final class DnsModel {

    public final static class DnsResult {
        public boolean success = false;
        public String host = null;
        public ArrayList<String> ips = null;
        public String errmsg = null;
    }

    /* 通过SmartDns单例解析域名 */
    public static DnsResult lookup(String name, long timeout, int flags)
    {
        SmartDns smartDns = SmartDns.getInstance();

        DnsResult result = smartDns.getByName(name, timeout, flags);

        return result;
    }
}
