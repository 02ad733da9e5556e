/*
 * Throttles and runs per-request lookups of a host's addresses through one of two HTTP-based
 * resolvers, and stores the parsed addresses with TTLs in the SmartDns cache. resolveCdnIp picks a
 * resolver from the vendor tag. acquireRequestSlot then spaces repeat calls for the same request
 * id about a second apart, using the static cache of RequestRecord guarded by the class lock. A
 * resolver that stores at least one address calls markQueried, so later or sleeping callers for
 * that id stop. setSmartDns must run before either resolver, since both reach the cache through
 * getSmartDns.
 */
package com.privonix.smartdns;

import android.annotation.SuppressLint;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CdnResolver {

	//使用hashmap来记录每个request id（key）的请求记录（value）
	public static final class RequestRecord {
		public long time = 0;
		public boolean queried=false;
		HashSet<Long> timestamps = null;
		RequestRecord(long millis)
		{
			time = millis;
			timestamps = new HashSet<Long>();
		}
		
	}
	
	
	@SuppressLint("UseSparseArrays")
	public static HashMap<Integer,RequestRecord> cache= new HashMap<Integer, CdnResolver.RequestRecord>();
	public static AtomicInteger cleanCounter = new AtomicInteger(0);
	/**
	 * Sweeps only when cleanCounter is a nonzero multiple of 11 (11 or 22, not 0 or 12). Records
	 * created more than 60 s ago are dropped, then the counter is reset to the number of records
	 * left.
	 */
	public static void clearExpired()
	{
		long millisNow = System.currentTimeMillis();
		int counti = cleanCounter.get();
		if(0==counti%11 && 0!=counti)
		{
			synchronized (CdnResolver.class) {
				for(Iterator<Map.Entry<Integer, RequestRecord>> it = cache.entrySet().iterator();it.hasNext();)
				{
					Map.Entry<Integer, RequestRecord> item = it.next();
					if(millisNow - item.getValue().time>60*1000)
					{
						it.remove();
						Log.i("smartdns", "SmartdnsCdn clear out of data");
					}
				}
				cleanCounter.set(cache.size());
			}
		}
	}
	
	/**
	 * Returns true at once for a new id. For a known id, interval is the gap from one stored
	 * timestamp: with a 300 ms gap the caller sleeps 700 ms, then proceeds only if the record
	 * still exists and is not yet queried. A gap of 0 or less also sleeps, for 1000 ms or more,
	 * without storing a timestamp. A gap of 1000 ms or more proceeds without sleeping.
	 */
	private static boolean acquireRequestSlot(int rid){
		long interval=-1;
		synchronized (CdnResolver.class) {
			long millisNow = System.currentTimeMillis();
			RequestRecord rr = cache.get(rid);
			if(null==rr)
			{
				rr = new RequestRecord(millisNow);
				rr.timestamps.add(millisNow);
				cache.put(rid, rr);
				interval = 1000;
			}else
			{
				// The value comes from the set's iterator, so with several stored timestamps it is
				// whichever one the HashSet yields first.
				long it = rr.timestamps.iterator().next();
				interval = millisNow - it;
				if(interval<1000&&interval>0)
				{
					rr.timestamps.add(it+1000);
				}
			}
		}
		// The sleep runs outside the lock, so other threads can mark the record queried in the
		// meantime.
		if(interval<1000)
		{
			try {
				Thread.sleep(1000-interval);
			} catch (InterruptedException e) {
				Log.i("smartdns", "SmartdnsCdn sleep exception:"+e.toString());
				e.printStackTrace();
			}
			return !isRequestBlocked(rid); //go on only if the request has not been answered meanwhile
		}
		return true;
	}
	/**
	 * Called by a resolver after it stores addresses; ids with no record are ignored.
	 */
	public static void markQueried(int rid){
		synchronized (CdnResolver.class) {
			RequestRecord rr = cache.get(rid);
			if(null!=rr)
			{
				rr.queried = true;
			}
		}
	}
	/**
	 * A missing record, for example one removed by clearExpired, counts as blocked just like an
	 * answered one.
	 */
	private static boolean isRequestBlocked(int rid){
		synchronized (CdnResolver.class) {
			RequestRecord rr = cache.get(rid);
			if(null==rr||rr.queried)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts as a failure with the given message and zero addresses; the resolvers overwrite it on
	 * success or error.
	 */
	public static final class CdnResult {
		public boolean success = false;
		public String message;
		public int ipCount = 0;
		public CdnResult(String emsg) {
			message = emsg;
			ipCount=0;
		}
	}
	/**
	 * Unless the vendor tag selects one of the two resolvers, the result stays the default failure
	 * with message "unknown". When the slot is refused because the id was already answered, the
	 * result is reported as success with a small JSON message, so callers do not treat it as an
	 * error.
	 */
	public static CdnResult resolveCdnIp(int rid,String cdnVendor, String host) {
		String CDN_VENDOR = "unknown";
		Log.i(SDnsCommon.TAG,"CDN process, domain=" + cdnVendor + " host =" + host);
		CdnResult ret = new CdnResult("unknown");
		if(cdnVendor.matches("")){
			CDN_VENDOR = "wangsu";
		}else if(cdnVendor.matches("")){
			CDN_VENDOR = "kuaiwang";
		}
		// Comparing with == works here because CDN_VENDOR is only ever assigned string literals,
		// and Java interns those.
		if (CDN_VENDOR == "wangsu") {
			if(acquireRequestSlot(rid))
			{
				ret = CncResolver.resolveCnc(rid,host);
			}else
			{
				ret.success=true;
				try {
					ret.message = NBSJSONObjectInstrumentation.toString(new JSONObject().put("msg", ""));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Log.i("smartdns","already query ip info of host("+host+") from cdn"+" for request id("+rid+"), so do nothing now");
			}
		} else if (CDN_VENDOR == "kuaiwang") {
			if(acquireRequestSlot(rid))
			{
				ret = GlbResolver.resolveGlb(rid,host);
			}else
			{
				ret.success=true;
				try {
					ret.message = NBSJSONObjectInstrumentation.toString(new JSONObject().put("msg", ""));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Log.i("smartdns","already query ip info of host("+host+") from cdn"+" for request id("+rid+"), so do nothing now");
			}
		}else {
			Log.i(SDnsCommon.TAG,"CDN process, unknow CDN Vendor=" + cdnVendor + " host=" + host);
		}

		return ret;
	}

	@SuppressLint("NewApi")
	public static final class CncResolver {

		public static CdnResult resolveCnc(int rid,String host) {
			Log.i(SDnsCommon.TAG,"CDN process, CNC reslove start");
			CdnResult ret = new CdnResult("unknown");
			JSONObject jo = new JSONObject();		
			long t1 = System.currentTimeMillis();
			HashMap<String,String> headers = new HashMap<String,String>();
			headers.put("Host", host);
			String res = SDnsCommon.httpGet(
					"http://58.215.139.22?ws_domain=" + host + "", "",
					headers);
			try {
				if (res == null) {
					jo.put("httpRes", "unres_timeout");
					jo.put("", "");
					Log.i(SDnsCommon.TAG,"CDN process, CNC timeout");
				} else {
					Log.i(SDnsCommon.TAG,"CDN process for rid "+rid+"" + res);
					jo.put("", "");
					long t2 = System.currentTimeMillis();
					// Round-trip time of the HTTP call in ms, reported in the JSON message.
					long t3 = t2-t1;
					jo.put("httpCost", t3);
					String[] iplist = res.trim().split("\n");
					HashMap<String, Integer> realIps = new HashMap<String, Integer>();
					for (String l : iplist) {
						String[] ipitems = l.split(" ");
						ArrayList<String> ips = new ArrayList<String>();
						for (String k : ipitems) {
							if (!k.isEmpty()) {
								ips.add(k);
							}
						}
						if(ips.size() >= 2) {
							if(Integer.valueOf(ips.get(1)) != 0) {
								realIps.put(ips.get(0), Integer.valueOf(ips.get(1)) * 1000);		
							}
						}
					}
					// Only a positive insert count counts as success and marks the request
					// queried, which ends further waits on its slot.
					int insertCount = getSmartDns().getCache().putRecordsWithTtl(host, realIps, 8);
					if (insertCount > 0) {
						jo.put("httpRes", "res_success");
						jo.put("msg", insertCount);
						ret.success = true;
						ret.message = NBSJSONObjectInstrumentation.toString(jo);
						ret.ipCount = insertCount;
						markQueried(rid);
					} else {
						jo.put("httpRes", "res_fail");
						jo.put("msg", "no valid ip");
						ret.success = false;
						ret.message = NBSJSONObjectInstrumentation.toString(jo);
					}
				}
			} catch (Exception e1) {
				// Any parse or cache error becomes a res_fail JSON message carrying the exception
				// text; if building that message also fails, only success=false is kept.
				try {
					e1.printStackTrace();
					jo.put("httpRes", "res_fail");
					jo.put("msg", "exception:" + e1.toString());
					ret.success = false;
					ret.message = NBSJSONObjectInstrumentation.toString(jo);
				} catch (JSONException e2) {
					ret.success = false;
				}

			}
			Log.i(SDnsCommon.TAG,"CDN process, CNC reslove end");
			return ret;
		}
	}

	@SuppressLint("NewApi")
	public static final class GlbResolver {
		/**
		 * TTL in ms given to every address this resolver stores, since its response carries none.
		 */
		final static Integer glbTimeout = 89000;
		/**
		 * Flipped on each timeout, so the next call uses the other URL form.
		 */
		static AtomicBoolean glbToggle = new AtomicBoolean(true);
		public static CdnResult resolveGlb(int rid,String host) {
			Log.i(SDnsCommon.TAG,"CDN process, GLB reslove start");
			CdnResult ret = new CdnResult("unknown");
			JSONObject jo = new JSONObject();
			long t1 = System.currentTimeMillis();
			String url = "";
			if (glbToggle.get()) {
				url = "" + host;
			} else {
				url = "" + host;
			}
			HashMap<String,String> headers = new HashMap<String,String>();
			headers.put("ContentType", "text/html;charset=utf-8");
			Log.i(SDnsCommon.TAG,"CDN process, GLB reslove url"+url);
			String res = SDnsCommon.httpGet(url, "", headers);
			try {
				if (res == null) {
					jo.put("httpRes", "unres_timeout");
					jo.put("", "");
					Log.i(SDnsCommon.TAG,"CDN process, GLB timeout");
					glbToggle.set(!glbToggle.get());
				} else {
					Log.i(SDnsCommon.TAG,"CDN process, GLB res=" + res);
					jo.put("", "");
					long t2 = System.currentTimeMillis();
					long t3 = t2-t1;
					jo.put("httpCost", t3);
					JSONArray arr = NBSJSONArrayInstrumentation.init(res);
					JSONObject item = arr.getJSONObject(0);
					String records = item.getString("address").trim();
					if (records != null) {
						if (records.equals("NULL")) {
							jo.put("httpRes", "res_fail");
							jo.put("msg", "host is not GLB host");
						} else {
							String[] recordArr = records.split(",");
							HashMap<String, Integer> realIps = new HashMap<String, Integer>();
							for (String r : recordArr) {
								if (!r.isEmpty()) {
									realIps.put(r, glbTimeout);
								}
							}
							int insertCount = getSmartDns().getCache().putRecordsWithTtl(host, realIps, 4);
							if (insertCount > 0) {
								jo.put("httpRes", "res_success");
								jo.put("msg", insertCount);
								ret.success = true;
								ret.message = NBSJSONObjectInstrumentation.toString(jo);
								ret.ipCount = insertCount;
								markQueried(rid);
							} else {
								jo.put("httpRes", "res_fail");
								jo.put("msg", "no valid ip");
								ret.success = false;
								ret.message = NBSJSONObjectInstrumentation.toString(jo);
							}
						}
					}
				}

			} catch (Exception e) {
				try {
					e.printStackTrace();
					jo.put("httpRes", "res_fail");
					jo.put("msg", "exception:" + e.toString());
					ret.success = false;
					ret.message = NBSJSONObjectInstrumentation.toString(jo);
				} catch (JSONException e2) {
					ret.success = false;
				}

			}
			Log.i(SDnsCommon.TAG,"CDN process, GLB reslove end");
			return ret;
		}

	}
	
	/**
	 * Set by the SmartDns constructor; both resolvers reach the DNS cache through it.
	 */
	static private SmartDns instance=null;
	public static SmartDns getSmartDns(){
		return instance;
	}
	public static void setSmartDns(SmartDns smartDns)
	{
		instance = smartDns;
	}
}
