/*
 * Resolves host names to address lists through a process-wide singleton that owns a cache, a
 * request scheduler, a stats reporter and a thread pool. getByName answers from the cache when it
 * can. Otherwise it sends HTTP queries to chosen servers through the scheduler, blocks on a
 * per-host lock object until notified or timed out, and then rereads the cache. Timers started in
 * the constructor run until release, which tears everything down once and drops the singleton so
 * the next getInstance builds a fresh one. setContext supplies the context used for the network
 * and ISP checks and registers the receiver.
 */
package com.privonix.smartdns;

import android.content.Context;
import android.util.Log;

import com.privonix.smartdns.DnsCache.CacheEntry;
import com.privonix.smartdns.DnsModel.DnsResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SmartDns is a singleton which manages resolution of hosts, create/release resources etc.
 */
public final class SmartDns {
	private static SmartDns instance = null;
	private ContextReceiver receiver = null;
	private AtomicReference<Context> context = new AtomicReference<Context>(null);
	public HashSet<String> hostSet = new HashSet<String>();
	/**
	 * Maps each host to the boxed request id of the first request seen for it. That Integer object
	 * becomes the monitor that every later request for the host waits on and passes to the
	 * scheduler, so all of them share one lock rather than each boxing its own id.
	 */
	ConcurrentMap<String, Integer> hostLocks = new ConcurrentHashMap<String, Integer>(); 
	public static synchronized SmartDns getInstance() {
		if (instance == null) {
			instance = new SmartDns();
		}
		return instance;
	}
	/**
	 * released.getAndSet makes the teardown run at most once per instance; the singleton reference
	 * is cleared even when it was already released.
	 */
	public static synchronized void release() {
		if (instance != null && !instance.released.getAndSet(true)) {
			instance.reporter.cleanTimer.cancel();
			instance.dispatcher.sendTimer.cancel();
			instance.dispatcher.cleanTimer.cancel();
			instance.ipRecords.shutdown();
			instance.receiver.unregisterReceiver(instance.context.get());
		}
		instance = null;
	}
	private DnsCache dnsCache = new DnsCache();
	private RequestScheduler dispatcher;
	private StatsReporter reporter;
	private DnsThreadPool ipRecords = new DnsThreadPool();
	private AtomicBoolean released = new AtomicBoolean(false);
	private AtomicInteger requestCounter = new AtomicInteger(1);
	private AtomicReference<String> isp = new AtomicReference<String>("ISP_UNKNWON");
	private AtomicBoolean prefetchEnabled = new AtomicBoolean(false);
	/**
	 * Registers itself with CdnResolver first, then starts the timers: reporter cleanup every 5 s,
	 * scheduler sending every 500 ms and scheduler cleanup every 5 min, each first firing after
	 * 100 ms.
	 */
	private SmartDns() {
		SDnsCommon.useServerSetting();
		CdnResolver.setSmartDns(this);
		this.reporter = new StatsReporter(this);
		StatsReporter rep = this.reporter;
		rep.cleanTimer.schedule(rep.cleanTask, 100, 1000 * 5);
		this.dispatcher = new RequestScheduler(this);
		RequestScheduler disp = this.dispatcher;
		disp.sendTimer.schedule(disp.sendTimerTask, 100, 500);
		disp.cleanTimer.schedule(disp.cleanTimerTask, 100, 1000 * 60 * 5);
		receiver = new ContextReceiver(this);
	}
	/**
	 * Acts only on a change of state, so repeated calls with the same flag do nothing. Enabling
	 * queues four host groups into the cache, the third tagged with an ISP name. Disabling removes
	 * the first two entries of three groups and the first entry of the fourth, so those arrays
	 * need at least that many entries.
	 */
	public final void setPrefetchEnabled(boolean flag) {
		if (flag && !prefetchEnabled.getAndSet(true)) {
			ArrayList<String> l = new ArrayList<String>();
			l.addAll(Arrays.asList(SDnsCommon.ipCheckUrls));
			queueHosts(l, "");
			l.clear();
			l.addAll(Arrays.asList(SDnsCommon.ipCheckUrlsBackup1));
			queueHosts(l, "");
			l.clear();
			l.addAll(Arrays.asList(SDnsCommon.ipCheckUrlsBackup3));
			queueHosts(l, "ISP_LianTong");
			l.clear();
			l.addAll(Arrays.asList(SDnsCommon.ipCheckUrlsBackup2));
			queueHosts(l, "");
		} else if (!flag && prefetchEnabled.getAndSet(false)) {
			ArrayList<String> l = new ArrayList<String>();
			l.add(SDnsCommon.ipCheckUrls[0]);
			l.add(SDnsCommon.ipCheckUrls[1]);
			l.add(SDnsCommon.ipCheckUrlsBackup1[0]);
			l.add(SDnsCommon.ipCheckUrlsBackup1[1]);
			l.add(SDnsCommon.ipCheckUrlsBackup3[0]);
			l.add(SDnsCommon.ipCheckUrlsBackup3[1]);
			l.add(SDnsCommon.ipCheckUrlsBackup2[0]);
			if (!released.get()) dnsCache.removeIpGroup(l);
		}
	}
	/** Keeps the app's context and registers the network-change receiver with it, once. */
	public final void setContext(Context c) {
		if (context.compareAndSet(null, c)) {
			receiver.registerReceiver(c);
		}
	}
	public final void setIsp(String s) {
		this.isp.set(s);
	}
	/**
	 * Ignored after release, so no new groups reach the cache once teardown has started.
	 */
	private void queueHosts(ArrayList<String> l, String isp) {
		if (!released.get()) dnsCache.addIpGroup(l, isp);
	}
	
	public final String describeCache() {
		return dnsCache.describe();
	}
	/**
	 * Compact log form in which ips and errmsg appear only when non-null, e.g. "{DNS_RES:
	 * success=true iplist.size=2 errmsg=succeed}".
	 */
	private static String formatResult(DnsResult res) {
		String s="{DNS_RES: success="+res.success;
		if (res.ips != null) {
			s += " iplist.size="+res.ips.size();
		}
		if (res.errmsg != null) {
			s += " errmsg="+res.errmsg;
		}
		s += "}";
		return s;
	}
	/**
	 * Queries up to three top servers for the ISP, and falls back to up to seven mixed servers
	 * only if none were sent. Returns -1 only when the fallback send reports a negative count.
	 * Otherwise it returns 0 after waiting up to rtout on the host lock, a wait that ends early if
	 * another thread notifies the lock.
	 */
	private int resolveWithIsp(String host, String ispType, int requestId, long rtout, DnsResult res) {
		hostLocks.putIfAbsent(host, requestId);
		Integer lock = hostLocks.get(host);
		synchronized (lock) {
			ArrayList<String> servers = dnsCache.getTopIps(ispType, 3);
			// The timeout is registered while the lock is held and before any request goes out.
			dispatcher.scheduleTimeout(host, requestId, lock, rtout);
			int requestedHttpIpCount = dispatcher.sendRequests(
					servers, 
					host, requestId, lock, 3
					);
			if (requestedHttpIpCount <= 0) {
				ArrayList<String> fbServers = dnsCache.getMixedIps();
				if (dispatcher.sendRequests(fbServers, host, requestId, lock, 7) < 0) {
					res.success = false;
					res.errmsg = new String("");
					return -1;
				}
			}
			try {
				lock.wait(rtout);
			} catch (InterruptedException e) {
				e.printStackTrace();
				res.errmsg = "InterruptedException";
			}
			return 0;
		}
	}

	/**
	 * Sends to up to two checked servers for ispType. If none are sent, it falls back to mixed
	 * servers and fails with -1 if that send returns -1. If exactly one is sent, one extra server
	 * from the excluded-ISP list is tried, and if it went out the rest are queued as pending. If
	 * two or more are sent, the whole list is queued. It then waits as resolveWithIsp does and
	 * returns 0.
	 */
	private int resolveWithDefault(String host, int requestId, 
			String ispType, long rtout, 
			DnsResult res) {
		hostLocks.putIfAbsent(host, requestId);
		Integer lock = hostLocks.get(host);
		synchronized (lock) {
			dispatcher.scheduleTimeout(host, requestId, lock, rtout);
			ArrayList<String> pendServers = dnsCache.getIpsExcluding(ispType);
			ArrayList<String> checkedServers = dnsCache.getTopIps(ispType, 2);
			ArrayList<String> fbServers = dnsCache.getMixedIps();
			int sent = dispatcher.sendRequests(checkedServers, host, requestId, lock, 2);
			if (sent <= 0) {
				if (dispatcher.sendRequests(fbServers, host, requestId, lock, 7) == -1) {
					res.success = false;
					res.errmsg = new String("");
					return -1;
				}
			} else if (sent == 1 && 
					dispatcher.sendRequests(pendServers, host, requestId, lock, 1) == 1) {
				// Removes the first server so that only the remaining ones are queued as pending.
				pendServers.remove(0);
				dispatcher.addPending(pendServers, host, requestId, lock);
			} else if (sent >= 2) {
				dispatcher.addPending(pendServers, host, requestId, lock);
			}
			try {
				lock.wait(rtout);
			} catch (InterruptedException e) {
				e.printStackTrace();
				res.errmsg = "InterruptedException";
			} catch (Exception e)
			{
				e.printStackTrace();
				Log.i(SDnsCommon.TAG,"exception:"+e.toString());
			}
			return 0;
		}
	}

	/**
	 * The timeout is clamped to 2000–5000 ms, so 1000 becomes 2000 and 8000 becomes 5000. Returns
	 * early with an error after release or when the network is disconnected, the latter without
	 * taking a request id.
	 */
	public final DnsResult getByName(String host, long rtoutMilli, int options) {
		rtoutMilli = rtoutMilli < 2000 ? 2000 : rtoutMilli;
		rtoutMilli = rtoutMilli > 5000 ? 5000 : rtoutMilli;
		DnsResult res = new DnsResult();
		res.success = false;res.ips = null;res.errmsg = "unknow";
		if (released.get()) {
			res.errmsg = "SmartDns has been released now";
			return res;
		}
		long tin = System.currentTimeMillis();
		Log.i(SDnsCommon.TAG,"getByName begin, host=" + host + 
				" time="+tin);
		SDnsCommon.NetType netType = SDnsCommon.getNetType(context.get());
		long tout;
		if (netType == SDnsCommon.NetType.NETTYPE_DISCONNECTED) {
 			res.success = false;
			res.errmsg = new String("network disconnected");
			
			tout = System.currentTimeMillis();
			Log.i(SDnsCommon.TAG,"getByName end, host=" + host + 
					" cost=" + (tout - tin)+
					" "+formatResult(res));
			return res;
		} else {
			// Request ids count up from 1 and key the stats JSON that setResult later completes.
			int requestId = requestCounter.getAndAdd(1);
			JSONObject stat = new JSONObject();
			try {
				stat.put("", requestId);
				stat.put("rtmout", (int)rtoutMilli);
				stat.put("host", host);
				stat.put("platform", "android");
				stat.put("uuid", SDnsCommon.uuid.get());
				stat.put("version", "1.3.0");
				stat.put("beginMs", System.currentTimeMillis());
				synchronized (reporter) {
					reporter.requestStats.append(requestId, stat);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// bit 1 of options: drop the cached entries and resolve again
			if ((options & 1) != 0) dnsCache.removeHost(host);
			ArrayList<CacheEntry> entries;
			// Short-circuits: with the bit set the cache is not read here, so the host always goes
			// to the network.
			if ((options & 1) == 0 && (entries = dnsCache.getValidRecords(host)) != null && !entries.isEmpty()) {
				res.ips = DnsCache.extractHosts(entries);
				res.success = true;
				res.errmsg = new String("succeed");
				reporter.setResult(requestId, "res_success", "res_local_cache");
			} else {
				String dcl = this.isp.get();//ISP信息
				String ispType = SDnsCommon.getIspName(context.get());//运营商ISP的分类
				int checkedHttpIpCount = 0;
				// Wi-Fi, an unknown network type or an unknown carrier takes the default path with
				// the ISP tag stored by setIsp; otherwise the carrier-specific path is used.
				if (netType == SDnsCommon.NetType.NETTYPE_WIFI || netType == SDnsCommon.NetType.NETTYPE_UNKNOW
						|| ispType.equals("ISP_UNKNWON")) {
					checkedHttpIpCount = resolveWithDefault(
							host, requestId, 
							dcl, rtoutMilli, 
							res);
				} else {
					checkedHttpIpCount = resolveWithIsp(host, ispType, requestId, rtoutMilli, res);
				}
				// The resolve methods return only a status, so the addresses are read back from
				// the cache after the wait.
				entries = dnsCache.getValidRecords(host);
				if (entries !=null && !entries.isEmpty()) {
					res.ips = DnsCache.extractHosts(entries);
					res.success = true;
					res.errmsg = new String("succeed");
					// bit 1 of the flags: entry was resolved over http
					if ((entries.get(0).flags & 1) != 0) {
						reporter.setResult(requestId, 
								"res_success", 
								"res_http");
						if(res.ips.size()>0)
						{
							if (host != null) {
								// Once the host is answered over HTTP, any queued pending sends
								// for it are dropped from the scheduler.
								synchronized (dispatcher.pendingByHost) {
									dispatcher.pendingByHost.remove(host);
								}
							}
						}
					} else {  
						reporter.setResult(requestId, 
								"res_success", 
								"res_getApi");                            
					}                            
				} else {             
					// Only a status of 0 becomes a timeout; on -1, res keeps the failure that the
					// resolve method set.
					if (checkedHttpIpCount == 0) {
						res.success = false;
						res.errmsg = new String("timeout");
						reporter.setResult(requestId, 
									"unres_timeout", 
									"res_http") ;
					}
				}
			}
		}
		tout = System.currentTimeMillis();
		Log.i(SDnsCommon.TAG,"getByName end, host=" + host + 
				" cost=" + (tout - tin)+
				" "+formatResult(res));
		return res;	
	}
	/**
	 * Used by CdnResolver's resolvers to store the addresses they parse.
	 */
	public final DnsCache getCache() {
		return dnsCache;
	}
	final StatsReporter getReporter() {
		return reporter;
	}
	public final DnsThreadPool getRecords() {
		return ipRecords;
	}
}
