package com.melvirex.duowan.mobile.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

public class DnsResolver {
	
	/**
	 * Maps host to ip list, filled on first lookup and never evicted; failed lookups throw before
	 * anything is cached.
	 */
	private static HashMap<String, List<String>> cache = new HashMap<String, List<String>>();
	
	
	/**
	 * One unknown host aborts the loop and discards ips already found, as does an empty overall
	 * result; either way the input collection is returned unchanged.
	 */
	public static Collection<String> resolveAll(Collection<String> urls) {
		try {
			HashSet<String> hs = new HashSet<String>();
			hs.addAll(urls);
			List<String> all = new ArrayList<String>();
			
			for (String url : hs) {
				Logger2.debug("DnsUtils","dns url : %s", url);
				List<String> res = resolveUrl(url);
				if (res != null) {
					all.addAll(res);
				}
			}
			if (!EmptyChecks.isEmpty(all)) {
				return all;
			}
		} catch (UnknownHostException e) {
			Logger2.logException(DnsResolver.class, e);
		}
		return urls;
	}
	
	/**
	 * 解析出域名的ip.
	 * .
	 * @param url url
	 * @return  如解析为http://203.0.113.34:80
	 * @throws UnknownHostException  未知host
	 */
	private static List<String> resolveUrl(String url) throws UnknownHostException {
		if (url != null) {
			boolean isHttp = url.startsWith("http://");
			int portIndex = isHttp ? 7 : 0;
			while (portIndex < url.length() && url.charAt(portIndex) != ':') {
				portIndex++;
			}
			boolean hasPortPart = portIndex < url.length();

			// A bare host with no port resolves to plain ip strings.
			if (!hasPortPart && !isHttp) {
				return resolveHost(url);
			}
			String prefix = isHttp ? "http://" : "";
			String suffix = url.substring(portIndex);
			Logger2.verbose(DnsResolver.class, "dns prefix %s, suffix %s", prefix, suffix);
			List<String> ips = resolveHost(url.substring(prefix.length(), portIndex));
			ArrayList<String> urls = new ArrayList<String>();
			for (String ip : ips) {
				Logger2.debug(DnsResolver.class, "dns ip %s", ip);
				urls.add(prefix + ip + suffix);
			}
			return urls;
		} else {
			return null;
		}
	}
	
	/**
	 * 获取域名解析的ip集.
	 * @param domain 域名
	 * @return ip集
	 * @throws UnknownHostException 未知处理
	 */
	private static List<String> resolveHost(String domain) throws UnknownHostException {  
		List<String> result = cache.get(domain);
		if (result == null) {
			InetAddress[] tempResult;
			result = new ArrayList<String>();
			tempResult = InetAddress.getAllByName(domain);  
			if (tempResult == null || tempResult.length == 0) {
				result = null;
			} else {
				for (InetAddress ip : tempResult) {
					result.add(ip.getHostAddress());
				}
				// Caches a copy, so a caller that changes the list returned on this first lookup
				// leaves the cached one intact.
				cache.put(domain, EmptyChecks.isEmpty(result) ? new ArrayList<String>() : new ArrayList<String>(result));
			}
		}
		return result;
	}  
	
	/**
	 * 判断是否是网址.
	 * @param url 地址
	 * @return true, 网址
	 */
	public static boolean isUrl(String url) {
		if (url == null) {
			return false;
		} else {
			String pattern = "^\\(?(http://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]$";
			return Pattern.matches(pattern, url);
		}
	}
	
	
}
