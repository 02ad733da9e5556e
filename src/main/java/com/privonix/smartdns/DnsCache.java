/*
 * Holds resolved IPv4 addresses per host name, each with a store time, network flags, a source and
 * an optional absolute expiry, and drops stale ones lazily when they are read through
 * getValidRecords. Separately it keeps a pool of IP addresses grouped by ISP key, from which
 * getMixedIps, getTopIps and getIpsExcluding draw in shuffled order. Every instance method except
 * the private shuffledIpsFor is synchronized on the instance, and shuffledIpsFor is only called
 * from synchronized ones. getValidRecords hands out copies of entries, not the live ones.
 */
package com.privonix.smartdns;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DnsCache {

    /**
     * One cached address: host holds the IP string, because putRecords passes the address there;
     * time is when it was stored or last refreshed, in milliseconds.
     */
    public static final class CacheEntry {
        public String host = null;
        /**
         * Bit 1 is set when the address was seen on wifi and bit 2 when it was seen off wifi;
         * addFlag ORs them, so an address seen on both ends up as 3.
         */
        public int flags = 0;
        public long time = 0;
        public String source = null;
        public long expireTime;//过期时间为-1，普通无ttl缓存；否则代表存在ttl

        /**
         * Used by getValidRecords so that callers cannot change cached state; other.host and
         * other.source must be non-null, or new String throws.
         */
        public CacheEntry(CacheEntry other) {
            this.host = new String(other.host);
            this.flags = other.flags;
            this.time = other.time;
            this.source = new String(other.source);
            this.expireTime = other.expireTime;
        }

        /**
         * The first argument becomes host, and nsList is kept as source; expireTime -1 makes the
         * entry fall under DnsTtlPolicy.
         */
        public CacheEntry(String ntype, long time, boolean wifi, String nsList) {
            this.host = new String(ntype);
            this.time = time;
            addFlag(wifi);
            this.source = new String(nsList);
            this.expireTime = -1;
        }

        /**
         * Source is fixed to "unknown" and flags start at 0; putRecordsWithTtl sets flags and
         * expireTime right after building one.
         */
        public CacheEntry(String host, long time) {
            this.host = new String(host);
            this.time = time;
            this.source = "unknown";
            this.flags = 0;
            this.expireTime = -1;
        }

        public final void addFlag(boolean wifi)  {
            if (wifi) {
                flags |= 1;
            } else {
                flags |= 2;
            }
        }
    }

    /**
     * Ties one pool address to its ISP key, so that removeIpGroup can find the ISP set to take the
     * address out of.
     */
    public final class IpGroup {
        String isp = null;
        String ip = null;
        HashSet<SmartDatabase.Rtt> rtts = null;

        public IpGroup(String isp, String host) {
            this.rtts = new HashSet<SmartDatabase.Rtt>();
            this.isp = new String(isp);
            this.ip = new String(host);
        }
    }

    /**
     * Stays null until setCurrentIp receives a valid IPv4 string.
     */
    public String currentIp = null;
    /**
     * Host name, then IP address, then that address's entry.
     */
    public HashMap<String, HashMap<String, CacheEntry>> records = null;
    /**
     * IP to its group here, and ISP key to its IPs in ipsByIsp; addIpGroup and removeIpGroup
     * update both maps together.
     */
    public HashMap<String, IpGroup> ipGroups = null;
    public HashMap<String, HashSet<String>> ipsByIsp = null;

    public DnsCache() {
        this.currentIp = null;
        this.records = new HashMap<>();
        this.ipGroups = new HashMap<String, IpGroup>();
        this.ipsByIsp = new HashMap<String, HashSet<String>>();
    }

    private static boolean isIpv4(String ip) {
        String ipPatter = "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)";
        return ip.matches(ipPatter);
    }

    synchronized public final String getCurrentIp() {
        return this.currentIp;
    }

    synchronized public final void setCurrentIp(String ip) {
        // Non-IPv4 input is ignored and the previous address stays.
        if (isIpv4(ip)) {
            this.currentIp = ip;
        }
    }

    /**
     * Returns copies of the unexpired entries for host and removes the expired ones from the cache
     * as it goes. It returns null when host was never stored, and an empty list when every entry
     * has expired.
     */
    final synchronized ArrayList<CacheEntry> getValidRecords(String host) {
        HashMap<String, CacheEntry> entries = records.get(host);
        if (entries == null) {
            return null;
        }

        Set<String> keys = entries.keySet();
        if (keys == null) {
            return null;
        }

        ArrayList<String> badHosts = new ArrayList<String>();
        ArrayList<CacheEntry> castEntries = new ArrayList<CacheEntry>();

        long now = System.currentTimeMillis();
        for (String hn : keys) {
            CacheEntry ce = entries.get(hn);
            //无ttl的记录按默认ttl判断是否过期，有ttl的记录按过期时间判断
            if ((ce.expireTime == -1 && (now - ce.time) > DnsTtlPolicy.getTtl(host)) || (now - ce.expireTime) > 0 && ce.expireTime != -1) {
                badHosts.add(hn);
            } else {
                castEntries.add(new CacheEntry(ce));
            }
        }

        // Removal waits until after the loop, since removing from the map while iterating its key
        // set would throw ConcurrentModificationException.
        for (String h : badHosts) {
            entries.remove(h);
        }

        return castEntries;
    }

    synchronized public final void removeHost(String hostname) {
        if (hostname == null) {
            return;
        }

        this.records.remove(hostname);

        return;
    }

    synchronized public final String describe() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, HashMap<String, CacheEntry>> e : records.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue().keySet()).append('\n');
        }
        return sb.toString();
    }

    synchronized public final void clear() {
        this.records.clear();
    }

    /**
     * Static and unsynchronized: it works only on the list passed in, returning its host strings
     * in order, or null for a null list.
     */
    public static ArrayList<String> extractHosts(ArrayList<CacheEntry> entries) {
        if (entries == null) {
            return null;
        }

        ArrayList<String> hosts = new ArrayList<String>();

        for (CacheEntry ce : entries) {
            hosts.add(new String(ce.host));
        }

        return hosts;
    }

    synchronized public final int putRecords(String host, ArrayList<String> records, boolean wifi, String nsList) {
        int s = 0;

        // The host map is created even when no address turns out valid, which leaves an empty map
        // under host.
        HashMap<String, CacheEntry> entries = this.records.get(host);
        if (entries == null) {
            entries = new HashMap<String, CacheEntry>();
            this.records.put(host, entries);
        }

        for (String ip : records) {
            if (!isIpv4(ip)) {
                continue;
            }

            CacheEntry entry = entries.get(ip);
            if (entry != null) {
                entry.time = System.currentTimeMillis();
                entry.addFlag(wifi);
            } else {
                entries.put(ip, new CacheEntry(ip, System.currentTimeMillis(), wifi, nsList));
            }

            s += 1;
        }

        return s;
    }

    /**
     * Like putRecords, but each address carries its own ttl, which is added to the current time in
     * milliseconds, and flags replaces the old value rather than being ORed in. For example, ttl
     * 60000 stored at t=1000 gives expireTime 61000. A null ttl throws on unboxing.
     */
    synchronized public final int putRecordsWithTtl(String host, HashMap<String, Integer> records, int flags) {
        int s = 0;

        HashMap<String, CacheEntry> entries = this.records.get(host);
        if (entries == null) {
            entries = new HashMap<String, CacheEntry>();
            this.records.put(host, entries);
        }

        Set<Map.Entry<String, Integer>> records_set = records.entrySet();
        for (Map.Entry<String, Integer> entry : records_set) {
            String ip = entry.getKey();
            Integer ttl = entry.getValue();

            if (!isIpv4(ip)) {
                continue;
            }

            CacheEntry rce = entries.get(ip);
            if (rce != null) {
                rce.time = System.currentTimeMillis();
                rce.flags = flags;
                rce.expireTime = System.currentTimeMillis() + ttl;
            } else {
                CacheEntry ce = new CacheEntry(ip, System.currentTimeMillis());
                ce.expireTime = System.currentTimeMillis() + ttl;
                ce.flags = flags;
                entries.put(ip, ce);
            }
            s += 1;
        }
        return s;
    }

    /**
     * Puts each target IP into the pool under isp and replaces any earlier IpGroup for that IP. An
     * empty list returns before any set is created for isp.
     */
    synchronized public final void addIpGroup(ArrayList<String> targets, String isp) {
        if (targets.size() == 0) {
            return;
        }

        HashSet<String> ips = this.ipsByIsp.get(isp);
        if (ips == null) {
            ips = new HashSet<String>();
            this.ipsByIsp.put(isp, ips);
        }

        for (String host : targets) {
            this.ipGroups.put(host, new IpGroup(isp, host));
            ips.add(host);
        }
    }

    /**
     * Each target must already be in the pool, because its group's isp is read directly.
     */
    synchronized public final void removeIpGroup(ArrayList<String> targets) {
        for (String host : targets) {
            IpGroup group = this.ipGroups.get(host);

            HashSet<String> ips = this.ipsByIsp.get(group.isp);
            if (ips != null) {
                ips.remove(host);
            }

            this.ipGroups.remove(host);
        }

        return;
    }

    /**
     * Returns a new shuffled list of the ISP's IPs, or null when it has none, so callers can index
     * it without touching the stored set.
     */
    private List<String> shuffledIpsFor(String isp) {
        HashSet<String> ips = this.ipsByIsp.get(isp);
        if (!(null != ips && ips.size() > 0)) {
            return null;
        }

        List<String> all = new ArrayList<>(ips);
        Collections.shuffle(all);
        return all;
    }

    /**
     * Builds up to eight IPs. It first takes one random IP from each ISP in a fixed order, then a
     * second from each ISP that has at least two. For example, DianXin {a,b,c} and YiDong {d} give
     * a random DianXin IP, then d, then a different DianXin IP.
     */
    synchronized public final ArrayList<String> getMixedIps() {
        ArrayList<String> mix = new ArrayList<String>();

        List<String> dianxin = shuffledIpsFor("ISP_DianXin");
        List<String> liantong = shuffledIpsFor("ISP_LianTong");
        List<String> yidong = shuffledIpsFor("ISP_YiDong");
        List<String> jiaoyuwang = shuffledIpsFor("ISP_JiaoYuWang");
        if (null != dianxin && dianxin.size() > 0) {
            mix.add(dianxin.get(0));
        }
        if (null != liantong && liantong.size() > 0) {
            mix.add(liantong.get(0));
        }
        if (null != yidong && yidong.size() > 0) {
            mix.add(yidong.get(0));
        }
        if (null != jiaoyuwang && jiaoyuwang.size() > 0) {
            mix.add(jiaoyuwang.get(0));
        }
        if (null != dianxin && dianxin.size() > 1) {
            mix.add(dianxin.get(1));
        }
        if (null != liantong && liantong.size() > 1) {
            mix.add(liantong.get(1));
        }
        if (null != yidong && yidong.size() > 1) {
            mix.add(yidong.get(1));
        }
        if (null != jiaoyuwang && jiaoyuwang.size() > 1) {
            mix.add(jiaoyuwang.get(1));
        }

        return mix;
    }

    /**
     * Returns up to number randomly ordered IPs of isp, or null when isp has none; a number of 0
     * or less gives an empty list.
     */
    synchronized public final ArrayList<String> getTopIps(String isp, int number) {
        List<String> all = shuffledIpsFor(isp);
        if (null == all) {
            return null;
        }

        ArrayList<String> topIps = new ArrayList<String>();
        int i = 0;
        for (String ip : all) {
            i++;
            if (i > number) {
                break;
            }

            topIps.add(ip);
        }
        return topIps;
    }

    /**
     * Takes one random IP from each of the four ISP keys except isp. That gives at most three
     * entries when isp is one of the four, and at most four otherwise.
     */
    synchronized public final ArrayList<String> getIpsExcluding(String isp) {
        ArrayList<String> ret = new ArrayList<String>();
        ArrayList<String> mix = new ArrayList<String>();

        List<String> dianxin = shuffledIpsFor("ISP_DianXin");
        List<String> liantong = shuffledIpsFor("ISP_LianTong");
        List<String> yidong = shuffledIpsFor("ISP_YiDong");
        List<String> jiaoyuwang = shuffledIpsFor("ISP_JiaoYuWang");

        if (!"ISP_DianXin".equals(isp) && dianxin != null && dianxin.size()>0) {
            mix.add(dianxin.get(0));
        }
        if (!"ISP_LianTong".equals(isp) && liantong != null && liantong.size()>0) {
            mix.add(liantong.get(0));
        }
        if (!"ISP_YiDong".equals(isp) && yidong != null && yidong.size()>0) {
            mix.add(yidong.get(0));
        }
        if (!"ISP_JiaoYuWang".equals(isp) && jiaoyuwang != null && jiaoyuwang.size()>0) {
            mix.add(jiaoyuwang.get(0));
        }
        ret.addAll(mix);
        return ret;
    }
}
