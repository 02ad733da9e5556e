/*
 * Performs one resolution attempt for a host against one HTTP DNS server, with system DNS as the
 * fallback. run fetches the answer, and parseHttpResponse stores its IPs in the cache or resolves
 * a CDN answer. On failure, resolveIfUnassigned asks the scheduler whether this rid still needs a
 * system lookup. Success wakes the threads waiting on the given lock, and the details gathered in
 * stats go to the reporter under rid after every run.
 */
package com.privonix.smartdns;

import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SmartDnsRequest {

  private String host;
  private String httpDns;
  private SmartDns dnsManager;
  private int rid;
  private RequestScheduler scheduler;
  /**
   * Per-attempt details such as httpRes, msg, httpCost, getApiRes and cdn, handed to the reporter
   * for rid at the end of run.
   */
  JSONObject stats;
  
  SmartDnsRequest(SmartDns dnsManager, String host, String httpDns, int rid, RequestScheduler sched) {
    this.host = host;
    this.httpDns = httpDns;
    this.dnsManager = dnsManager;
    this.stats = new JSONObject();
    this.rid = rid;
    this.scheduler = sched;
  }

  /**
   * Returns true only when IPs were stored: status 1 with at least one IP accepted by the cache,
   * or status 2 resolved through CdnResolver. Those success paths return before httpRes and msg
   * are written; failures, other status values and JSON errors record them below.
   */
  private boolean parseHttpResponse(String res) {
    String status = "res_success"; 
    String message = new String("0");
    String userIsp;
    try {
      /*
        SDns 字符串返回格式
        {
            message:['ip1', 'ip2', 'ip3',...],
            status: 1, //1成功，0报错，2CDN解析
        }
       */
      JSONObject json = NBSJSONObjectInstrumentation.init(res);
      // getInt and getJSONArray throw JSONException on a missing or wrong-typed field, which lands
      // in the catch as res_json_exception.
      int httpCode = json.getInt("status");
      if (httpCode == 1) {
        //处理正常返回, 提取内容
        JSONArray array = json.getJSONArray("message");
        ArrayList<String> ips = new ArrayList<String>(); 
        for (int i = 0; i < array.length(); i++) {
          String ip = array.getString(i);
          ips.add(ip);
        }
        //处理运营商
        String resolverIsp = "ISP_UNKNWON";
        // results is optional, and without it the cache gets ISP_UNKNWON. When it is present,
        // result, user_isp, user_ip and dns_isp must all exist, or getJSONObject and getString
        // throw and the whole answer counts as a JSON failure, even with IPs already parsed.
        JSONObject IspMessage = json.optJSONObject("results");
        JSONObject result = null;
        if (IspMessage != null) {
          result = IspMessage.getJSONObject("result");
          if (result != null) {
            // 取出用户ISP运营商信息
            userIsp = result.getString("user_isp");
            if (userIsp != null) {
              Log.i(SDnsCommon.TAG, "user_isp=" + userIsp);
              // Sets the manager's ISP from the first matching substring; an unmatched value
              // leaves it unchanged.
              if (userIsp.contains("DianXin")) {
                dnsManager.setIsp("ISP_DianXin");
                Log.i(SDnsCommon.TAG, "user_isp=CTL");
              } else if (userIsp.contains("JiaoYuWang")) {
                dnsManager.setIsp("ISP_JiaoYuWang");
                Log.i(SDnsCommon.TAG, "user_isp=ISP_EDU");
              } else if (userIsp.contains("LianTong")) {
                dnsManager.setIsp("ISP_LianTong");
                Log.i(SDnsCommon.TAG, "user_isp=ISP_CNC");
              } else if (userIsp.contains("YiDong")) {
                dnsManager.setIsp("ISP_YiDong");
                Log.i(SDnsCommon.TAG, "user_isp=ISP_CMC");
              }
            }
            
            //取出用户公网ip
            String userIp = result.getString("user_ip");
            if (userIp != null) {
              dnsManager.getCache().setCurrentIp(userIp);
            }
            
            //取出解析域名的dns服务器的运营商信息
            resolverIsp = result.getString("dns_isp");
            if (resolverIsp != null) {
              Log.i(SDnsCommon.TAG, "dns_isp=" + resolverIsp);
              // Normalises the resolver ISP for the cache the same way; an unmatched value is
              // passed on as received.
              if (resolverIsp.contains("DianXin")) {
                Log.i(SDnsCommon.TAG, "dns_isp=CTL");
                resolverIsp = "ISP_DianXin";
              } else if (resolverIsp.contains("JiaoYuWang")) {
                Log.i(SDnsCommon.TAG, "user_isp=ISP_EDU");
                resolverIsp = "ISP_JiaoYuWang";
              } else if (resolverIsp.contains("LianTong")) {
                Log.i(SDnsCommon.TAG, "user_isp=ISP_CNC");
                resolverIsp = "ISP_LianTong";
              } else if (resolverIsp.contains("YiDong")) {
                Log.i(SDnsCommon.TAG, "user_isp=ISP_CMC");
                resolverIsp = "ISP_YiDong";
              }
            } else {
              resolverIsp = "ISP_UNKNWON";
            }
          }  
        }
        
        // Passes true here, where resolveWithSystemDns passes false; a count of 0 or less fails
        // the attempt, so run tries the fallback.
        int ipcount = dnsManager.getCache().putRecords(host, ips, true, resolverIsp);
        if (ipcount <= 0) {
          Log.i(SDnsCommon.TAG, "handleHttpJson shit message, status field is 1, but no valid ip in messages filed");
          return false;
        }
        message = Integer.valueOf(ipcount).toString();
        return true;
      } else if (httpCode == 0) {
        status = "res_fail";
        message = json.getString("message");
        Log.i(SDnsCommon.TAG, "handleHttpJson fail, err msg =" + message + "rid=" + rid);
      } else if (httpCode == 2) {
        /*
        CDN 解析返回格式
        {
            message:['cdnhost1', 'cdnhost2', '...',...],
            status: 2
        }
        */
        int _rid= rid;
        //处理CDN解析返回, 提取内容
        JSONArray array = json.getJSONArray("message");
        // The CDN names are passed on as a JSON array string; only the result message is kept in
        // stats, under cdn.
        CdnResolver.CdnResult r = CdnResolver.resolveCdnIp(_rid, NBSJSONArrayInstrumentation.toString(array), host);
        stats.put("cdn", r.message);
        if (r.success) {
          message = Integer.valueOf(r.ipCount).toString(); 
          return true;
        }
        Log.i(SDnsCommon.TAG, "cann't resolve host via CDN, errmsg=" + r.message);
        return false;
      } else {
        status = "res_success";
      }
    
    } catch (JSONException e) {
      message = new String("res_json_exception");
      e.printStackTrace();
      status = "res_fail";
    }
    
    try {
      stats.put("httpRes", status);
      stats.put("msg", message);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    
    return false;
  }
  
  /**
   * 
   * @return boolean return true if resolved ip list, else false 
   * @throws JSONException
   */
  private boolean resolveWithSystemDns() throws JSONException {
    boolean ret = false;
    long startMs = System.currentTimeMillis();
    try {
      boolean isSystemDns = false;
      // getAllByName throws UnknownHostException when the name can't be resolved; the catch below
      // records that label and the method returns false.
      InetAddress[] addrs = InetAddress.getAllByName(host);
      if (addrs.length > 0) {
        ArrayList<String> ips = new ArrayList<String>();
        for (InetAddress addr : addrs)
          ips.add(addr.getHostAddress());
        // getApiRes gets the address count and getApiCost the elapsed ms.
        dnsManager.getCache().putRecords(host, ips, isSystemDns, "ISP_UNKOWN");
        Log.i(SDnsCommon.TAG, "finish gethostbyname: name=" + host + " addr=" + addrs.toString());
        stats.put("getApiRes", Integer.valueOf(ips.size()).toString());
        long endMs = System.currentTimeMillis();
        stats.put("getApiCost", endMs - startMs);
        ret = true;
      }
    } catch (UnknownHostException e) {
      Log.i(SDnsCommon.TAG, "InetAddress.getByName exception, name=" + host);
      e.printStackTrace();
      stats.put("getApiRes", "UnknownHostException");
      long endMs = System.currentTimeMillis();
      stats.put("getApiCost", endMs - startMs);
    }
    return ret;  
  }
  
  public final void run(Integer lock, boolean doSysDnsOnFailed) {
    boolean needNotify = false;
    long startMs = System.currentTimeMillis();
    Log.i(SDnsCommon.TAG, "SmartDnsRequest.run begin, time="+ System.currentTimeMillis() + 
                          " tid=" + Thread.currentThread().getId() +
                          " rid =" + rid +
                          " httpDns=" + httpDns);
    
    // A null response counts as a timeout; a non-null one that yields no IPs always tries the
    // fallback, whatever doSysDnsOnFailed says.
    String response = SDnsCommon.httpGet(httpDns, "?dns=" + host, null); 
    try {
      if (response != null) {
        Log.i(SDnsCommon.TAG, "res: " + response + " host=" + host + " httpdns=" + httpDns + " rid=" + rid);
        needNotify = parseHttpResponse(response);
        long endMs = System.currentTimeMillis();
        stats.put("httpDns", httpDns);
        stats.put("httpCost", endMs - startMs);
        if (!needNotify) {
          // The system lookup runs only if this attempt is the first to claim rid, so parallel
          // attempts don't all repeat it.
          needNotify = resolveIfUnassigned();
        }
      } else {
        stats.put("httpRes", "unres_timeout");
        stats.put("msg", "0");
        //超时
        //try gethostbyname
        if (doSysDnsOnFailed) {
          needNotify = resolveIfUnassigned();
        }
      }
    } catch (JSONException e1) {
      e1.printStackTrace();
    }

    // notifyAll must hold the lock's monitor, hence the synchronized block; it wakes every thread
    // waiting on that lock.
    if (needNotify) {
      synchronized (lock){
        Log.i(SDnsCommon.TAG, "SmartDnsRequest.run notify , time="+ System.currentTimeMillis());
        lock.notifyAll();
      }
    }
    
    // Runs whether or not resolution succeeded, so each attempt's details reach the reporter.
    dnsManager.getReporter().addRequestDetail(rid, stats);
    CdnResolver.clearExpired();
  }
  
  private boolean resolveIfUnassigned() throws JSONException {
    boolean ret = false;
    // tryMarkDone gives true for an already claimed, unknown or expired rid, and then no lookup is
    // made.
    if (scheduler.tryMarkDone(rid)) {
      Log.i(SDnsCommon.TAG, "gethostbyname for rid " + rid + "is assigned, so return now");
    } else {
      ret = resolveWithSystemDns();
    }
    return ret;
  }
  /**
   * 已分配的请求直接调用gethostbyname, 解析成功后唤醒等待的线程
   * @param locker  用来唤醒用户请求线程的locker
   * @param rid     请求ID
   */
  public final void resolveAssigned(Object locker, int rid) {
    Log.i(SDnsCommon.TAG, "assigned gethostbyname for rid " + rid);
    try {
      // Unlike run, there is no tryMarkDone check: the lookup always happens, and the rid
      // parameter serves only the log line.
      boolean ret = resolveWithSystemDns();
      if (ret)
        synchronized (locker) {
          Log.i(SDnsCommon.TAG, "SmartDnsRequest.run notify , time="+ System.currentTimeMillis());
          locker.notifyAll();  
        }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    
  }
  
  public final int getRid() {
    return rid;
  }
}
