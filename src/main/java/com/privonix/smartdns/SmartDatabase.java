/*
 * Keeps an in-memory DNS cache and a registry of HTTP DNS servers grouped by ISP. The InsertIPs
 * overloads fill a per-name map from IPv4 string to DnsIPInfo, and getIPInfo returns copies of
 * live records while dropping expired ones. InsertHttpDnsSrv and removeHttpDnsSrv keep
 * mDnsSrvInfos and mIsp2Server in step, and the server getters shuffle each ISP's set before
 * choosing from it. Methods touching the maps are synchronized on the instance.
 */
package com.privonix.smartdns;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SmartDatabase
{
	// 暂时不支持ipv6
	private boolean isValidIP(String ip)
	{
		String reg = "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)";
		return ip.matches(reg);
	}

	/*** 获取IP的信息 ***/
	public synchronized ArrayList<DnsIPInfo> getIPInfo(String name)
	{
		// Stays null when the name was never inserted or was cleared; a known name with only
		// expired records gives an empty list.
		ArrayList<DnsIPInfo> ret = null;
		HashMap<String, DnsIPInfo> DnsIPMap = mName2IPSet.get(name);
		if (DnsIPMap != null)
		{
			Set<String> keySet = DnsIPMap.keySet();
			if (keySet != null)
			{
				// Keys are removed after the loop, since removing while iterating the key set
				// would throw ConcurrentModificationException.
				ArrayList<String> toRemove = new ArrayList<String>();
				ret = new ArrayList<DnsIPInfo>();
				long now = System.currentTimeMillis();
				for (String key : keySet)
				{
					DnsIPInfo ipInfo = DnsIPMap.get(key);
					// A record without TTL (-1) goes once more than
					// SDnsCommon.MaxDnsCacheExpireTimeMs has passed since flushTimeMs; one with
					// TTL goes once now passes expiredTimeMs, so expiry 1000 survives at now 1000
					// and is dropped at 1001.
					if ((ipInfo.expiredTimeMs == -1 && now
							- ipInfo.flushTimeMs > SDnsCommon.MaxDnsCacheExpireTimeMs //无过期时间的记录按缓存过期时间淘汰
							.get())
							|| ((now - ipInfo.expiredTimeMs > 0) && ipInfo.expiredTimeMs != -1)) {
						toRemove.add(key);
					} else {
						// Copies keep caller edits out of the cache.
						ret.add(new DnsIPInfo(ipInfo)); //复制一份返回
					}
				}
				// The name's map stays in mName2IPSet even when this empties it.
				for(String host : toRemove){
					DnsIPMap.remove(host);
				}
			}
		}
		return ret;
	}

	/*** 清除host的IP缓存 ***/
	public synchronized void clearCache(String host)
	{
		if (host != null)
		{
			mName2IPSet.remove(host);
		}
	}

	/*** 将DnsIPInfo内的IP取出放入一个数组内 ***/
	public ArrayList<String> toIPArray(
			ArrayList<DnsIPInfo> ipInfos)
	{
		// Not synchronized; null input gives null, otherwise one string per record in order.
		ArrayList<String> ret = null;
		if (ipInfos != null)
		{
			ret = new ArrayList<String>();
			for (DnsIPInfo ipInfo : ipInfos)
			{
				String ip = new String(ipInfo.ip);
				ret.add(ip);
			}
		}
		return ret;
	}

	/*** 将列表记录的IP的http或getapi标记 ***/
	public synchronized int InsertIPs(String name, ArrayList<String> IPList,
			boolean bHttp, String isp)
	{
		// Counts every valid IPv4 string processed, duplicates included, and skips invalid ones;
		// the name's map is created even if none is valid.
		int ret = 0;
		HashMap<String, DnsIPInfo> DnsIPMap = mName2IPSet.get(name);
		if (DnsIPMap == null)
		{
			DnsIPMap = new HashMap<String, DnsIPInfo>();
			mName2IPSet.put(name, DnsIPMap);
		}
		for (String ip : IPList)
		{
			if (!isValidIP(ip))
			{
				continue;
			}
			DnsIPInfo ipInfo = DnsIPMap.get(ip);
			if (ipInfo != null)
			{
				// An existing record keeps its isp and expiry, and setHttpFlag only adds a bit, so
				// a record can end up with both HTTP_FLAG and GETAPI_FLAG.
				ipInfo.flushTimeMs = System.currentTimeMillis();
				ipInfo.setHttpFlag(bHttp);
			}
			else
			{
				DnsIPInfo ipInfo1 = new DnsIPInfo(ip,
						System.currentTimeMillis(), bHttp, isp);
				DnsIPMap.put(ip, ipInfo1);
			}
			ret++;
		}
		return ret;
	}

	/*** 记录列表中IP的标记和过期时间 ***/
	public synchronized int InsertIPs(String name, HashMap<String,Integer> ip2TTLs, int flag)
	{
		// Unlike the other overloads, this one replaces flag outright and sets an expiry, so its
		// records age out by TTL in getIPInfo.
		int ret = 0;
		HashMap<String, DnsIPInfo> DnsIPMap = mName2IPSet.get(name);
		if (DnsIPMap == null)
		{
			DnsIPMap = new HashMap<String, DnsIPInfo>();
			mName2IPSet.put(name, DnsIPMap);
		}
		Iterator<Map.Entry<String,Integer>> itor = ip2TTLs.entrySet().iterator();
		while(itor.hasNext()){
			Map.Entry<String,Integer> entry = itor.next();
			final String strIP = entry.getKey();
			final Integer ttl = entry.getValue(); 
			if (!isValidIP(strIP))
			{
				continue;
			}
			DnsIPInfo ipInfo = DnsIPMap.get(strIP);
			if (ipInfo != null)
			{
				ipInfo.flushTimeMs = System.currentTimeMillis();
				ipInfo.flag = flag;
				// The TTL is taken as milliseconds: a TTL of 60000 stored at time T expires at T +
				// 60000.
				ipInfo.expiredTimeMs = System.currentTimeMillis() + ttl;
			}
			else
			{
				DnsIPInfo ipInfo1 = new DnsIPInfo(strIP, System.currentTimeMillis());
				ipInfo1.expiredTimeMs = System.currentTimeMillis() + ttl;
				ipInfo1.flag = flag;
				DnsIPMap.put(strIP, ipInfo1);
			}
			ret++;
		}
		return ret;
	}
	
	/*** 将一个IP的http或getapi标记 ***/
	public synchronized int InsertIPs(String name, String ip, boolean bHttp,
			String isp)
	{
		// Returns 1 for a valid IPv4 string and 0 otherwise; validation runs first, so an invalid
		// IP creates no map.
		int ret = 0;
		if (!isValidIP(ip))
		{
			return ret;
		}
		HashMap<String, DnsIPInfo> DnsIPMap = mName2IPSet.get(name);
		if (DnsIPMap == null)
		{
			DnsIPMap = new HashMap<String, DnsIPInfo>();
			mName2IPSet.put(name, DnsIPMap);
		}
		DnsIPInfo ipInfo = DnsIPMap.get(ip);
		ret++;
		if (ipInfo != null)
		{
			ipInfo.flushTimeMs = System.currentTimeMillis();
			ipInfo.setHttpFlag(bHttp);
		}
		else
		{
			DnsIPInfo ipInfo1 = new DnsIPInfo(ip, System.currentTimeMillis(),
					bHttp, isp);
			DnsIPMap.put(ip, ipInfo1);
		}
		return ret;
	}

	/*** 插入服务器信息,如果传过来的isp是之前记录isp不用，那么原记录值被覆盖 ***/
	public synchronized void InsertHttpDnsSrv(ArrayList<String> dnsSrv,
			String isp)
	{
		// An empty list returns before any ISP set is created.
		if (dnsSrv.size() == 0)
		{
			return;
		}
		HashSet<String> srvSet = mIsp2Server.get(isp);
		if (srvSet == null)
		{
			srvSet = new HashSet<String>();
			mIsp2Server.put(isp, srvSet);
		}
		for (String dns : dnsSrv)
		{
			// Replaces any earlier record for the address, including its Rtt set, and adds the
			// address to this ISP's set.
			mDnsSrvInfos.put(dns, new HttpDnsInfo(isp, dns));
			srvSet.add(dns);
		}
	}

	/*** 删除dns服务器 ***/
	public synchronized void removeHttpDnsSrv(ArrayList<String> dnsSrv)
	{
		for (String dns : dnsSrv)
		{
			HttpDnsInfo info = mDnsSrvInfos.get(dns);
			// The ISP is read from the stored record so the address leaves the set it was
			// registered in.
			HashSet<String> srvSet = mIsp2Server.get(info.mIsp);
			if (srvSet != null)
			{
				srvSet.remove(dns);
			}
			mDnsSrvInfos.remove(dns);
		}
	}

	/*** 获取指定运营商的乱排序的服务器列表 ***/
	private List<String> getRamdonList(String isp)
	{
		// Yields null, never an empty list, when the ISP has no servers; the shuffled copy leaves
		// the stored set untouched.
		List<String> ret = null;
		HashSet<String> srvSet = mIsp2Server.get(isp);
		if (srvSet != null && srvSet.size() > 0)
		{
			ret = new ArrayList<String>(srvSet);
			Collections.shuffle(ret);
		}
		return ret;
	}

	/*** 获取默认服务器列表，顺序为：电信，联通，移动，教育网 ***/
	private ArrayList<String> _getDefaultHttpDns()
	{
		// First one random server from each ISP in the order shown, then a second from each: with
		// DianXin {a,b} and YiDong {c} the result is [a or b, c, the other one]. It holds at most
		// eight entries.
		ArrayList<String> ret = new ArrayList<String>();
		List<String> ctlList = getRamdonList("ISP_DianXin");
		List<String> cncList = getRamdonList("ISP_LianTong");
		List<String> cmcList = getRamdonList("ISP_YiDong");
		List<String> eduList = getRamdonList("ISP_JiaoYuWang");
		if (ctlList != null && ctlList.size() > 0)
		{
			ret.add(ctlList.get(0));
		}
		if (cncList != null && cncList.size() > 0)
		{
			ret.add(cncList.get(0));
		}
		if (cmcList != null && cmcList.size() > 0)
		{
			ret.add(cmcList.get(0));
		}
		if (eduList != null && eduList.size() > 0)
		{
			ret.add(eduList.get(0));
		}
		if (ctlList != null && ctlList.size() > 1)
		{
			ret.add(ctlList.get(1));
		}
		if (cncList != null && cncList.size() > 1)
		{
			ret.add(cncList.get(1));
		}
		if (cmcList != null && cmcList.size() > 1)
		{
			ret.add(cmcList.get(1));
		}
		if (eduList != null && eduList.size() > 1)
		{
			ret.add(eduList.get(1));
		}
		return ret;
	}

	/*** 获取其他运营商各一个服务器 ***/
	private ArrayList<String> _getOnceSrvExcepte(String isp)
	{
		// One random server from each ISP other than isp, in the same fixed order.
		ArrayList<String> ret = new ArrayList<String>();
		List<String> ctlList = getRamdonList("ISP_DianXin");
		List<String> cncList = getRamdonList("ISP_LianTong");
		List<String> cmcList = getRamdonList("ISP_YiDong");
		List<String> eduList = getRamdonList("ISP_JiaoYuWang");
		// != compares references, so an ISP is skipped only when isp is the same String object as
		// the literal; an equal string built at runtime is not skipped.
		if (isp != "ISP_DianXin")
		{
			if (ctlList != null && ctlList.size() > 0)
			{
				ret.add(ctlList.get(0));
			}
		}
		if (isp != "ISP_LianTong")
		{
			if (cncList != null && cncList.size() > 0)
			{
				ret.add(cncList.get(0));
			}
		}
		if (isp != "ISP_YiDong")
		{
			if (cmcList != null && cmcList.size() > 0)
			{
				ret.add(cmcList.get(0));
			}
		}
		if (isp != "ISP_JiaoYuWang")
		{
			if (eduList != null && eduList.size() > 0)
			{
				ret.add(eduList.get(0));
			}
		}
		return ret;
	}

	/// 获优服务器
	public synchronized ArrayList<String> getBestHttpDns(String isp)
	{
		ArrayList<String> ret = null;
		// Also a reference comparison. A known ISP gets all its servers shuffled, then one from
		// each other ISP; an ISP without servers falls back to the default list.
		if (isp == "ISP_UNKNWON")
		{
			ret = _getDefaultHttpDns();
		}
		else
		{
			List<String> sameIspList = getRamdonList(isp);
			if (sameIspList == null || sameIspList.size() == 0)
			{
				ret = _getDefaultHttpDns();
			}
			else
			{
				ret = new ArrayList<String>();
				ret.addAll(sameIspList);
				ret.addAll(_getOnceSrvExcepte(isp));
			}
		}
		return ret;
	}

	// 获取默认服务器
	public synchronized ArrayList<String> getDefaultHttpDns()
	{
		return _getDefaultHttpDns();
	}

	/*** isp相同的服务器 ***/
	public synchronized ArrayList<String> getHttpDnsSrvWithSameIsp(String isp, int max)
	{
		// Null when the ISP has no servers; otherwise up to max of them. With max 2 and three
		// servers, cnt reaches 3 on the third and two are returned; max of 0 or less gives an
		// empty list.
		ArrayList<String> ret = null;
		List<String> sameIspList = getRamdonList(isp);
		if (sameIspList != null)
		{
			ret = new ArrayList<String>();
			int cnt = 0;
			for (String srv : sameIspList)
			{
				if(++cnt > max){
					return ret;
				}
				ret.add(srv);
			}
		}
		return ret;
	}

	// 其他ISP各一个服务器
	public synchronized ArrayList<String> getOnceSrvExcepte(String isp)
	{
		ArrayList<String> ret = new ArrayList<String>();
		ret.addAll(_getOnceSrvExcepte(isp));
		return ret;
	}

	// 服务器IP的信息
	public static class DnsIPInfo
	{
		/**
		 * Bits 1, 2, 4 and 8, combinable in flag.
		 */
		public static final int HTTP_FLAG = 1; // 1为通过http获取
		public static final int GETAPI_FLAG = 1 << 1; // 1为通过getapi获取
		public static final int CDN_KUAIWANG_FLAG = 1 << 2;//该IP属于快网IP
		public static final int CDN_WANGSU_FLAG = 1 << 3;//该IP属于网宿IP
		public String ip; // ip地址
		public int flag; // ip标记
		public long flushTimeMs; // 存储时间
		public String mIsp; // 获取信息时的isp
		/**
		 * -1 means no TTL was given; getIPInfo then ages the record by flushTimeMs.
		 */
		public long expiredTimeMs;//ip过期时间

		public DnsIPInfo(String strIp, long ftime, boolean http, String isp)
		{
			ip = new String(strIp);
			flushTimeMs = ftime;
			// flag is still 0 here, so a new record starts with exactly one of HTTP_FLAG or
			// GETAPI_FLAG.
			setHttpFlag(http);
			mIsp = new String(isp);
			expiredTimeMs = -1;
		}

		public DnsIPInfo(String strIp, long ftime)
		{
			ip = new String(strIp);
			flushTimeMs = ftime;
			mIsp = "unknown";
			flag = 0;
			expiredTimeMs = -1;
		}
		
		public DnsIPInfo(DnsIPInfo _right){
			this.ip = new String(_right.ip);
			this.flag = _right.flag;
			this.flushTimeMs = _right.flushTimeMs;
			this.mIsp = new String(_right.mIsp);
			this.expiredTimeMs = _right.expiredTimeMs;
		}

		public void setHttpFlag(boolean http)
		{
			// Only ever sets a bit, never clears one.
			if (http)
			{
				flag = flag | HTTP_FLAG;
			}
			else
			{
				flag = flag | GETAPI_FLAG;
			}
		}

		public boolean hasHttpFlag()
		{
			return (flag & HTTP_FLAG) != 0;
		}

		public boolean hasGetAPIFlag()
		{
			return (flag & GETAPI_FLAG) != 0;
		}
	};

	// dns服务器信息
	public class HttpDnsInfo
	{
		public HttpDnsInfo(String isp, String srv)
		{
			mRtts = new HashSet<Rtt>();
			mIsp = new String(isp);
			mServerAddr = new String(srv);
		}

		String mIsp;
		String mServerAddr;
		HashSet<Rtt> mRtts = null;

	};

	// 服务器响应时间
	class Rtt
	{
		int rtt;
		long timeMs;
	}
	/// 域名 --> IP信息
	public HashMap<String, HashMap<String, DnsIPInfo>> mName2IPSet = new HashMap<String, HashMap<String, DnsIPInfo>>();
	// dns服务器信息
	public HashMap<String, HttpDnsInfo> mDnsSrvInfos = new HashMap<String, HttpDnsInfo>();
	// ISP --> mDnsSrvInfos ip
	public HashMap<String, HashSet<String>> mIsp2Server = new HashMap<String, HashSet<String>>(); 
}
