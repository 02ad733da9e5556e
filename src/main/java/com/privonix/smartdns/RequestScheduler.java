/*
 * Schedules HTTP DNS requests: sendRequests submits them to the pool at once, while addPending and
 * scheduleTimeout queue delayed entries in pendingByHost that SendTimerTask drains. The states
 * map, keyed by rid, lets tryMarkDone give the system-DNS fallback to one caller only, and
 * CacheCleanTask prunes it after five minutes. Each map is guarded by synchronizing on itself.
 */
package com.privonix.smartdns;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 调度httpdns请求的发送与超时处理
 */
public final class RequestScheduler {

  SmartDns dnsManager;
  Timer sendTimer;
  TimerTask sendTimerTask;
  
  Timer cleanTimer;
  TimerTask cleanTimerTask;
    
  // host => (地址 => PendingRequest) MAP
  HashMap<String, HashMap<String, PendingRequest>> pendingByHost;

  int requestCounter = 0;

  HashMap<Integer, RequestState> states;
  

  public RequestScheduler(SmartDns dnsManager) {
    this.dnsManager = dnsManager;
    this.pendingByHost = new HashMap<String, HashMap<String, PendingRequest>>();

    this.sendTimer  = new Timer();
    this.sendTimerTask = new SendTimerTask(this);
    // 清理过期的请求状态
    this.cleanTimer = new Timer();
    this.cleanTimerTask = new CacheCleanTask(this);
    
    this.states = new HashMap<Integer, RequestState>();
  }

  /**
   * 发起指定数量的httpdns 请求
   * 
   * @param ips httpdns 服务地址列表
   * @param hostName  待解析域名
   * @param rid   待解析域名的请求id
   * @param lock  用于唤醒
   * @param limitCount  限制发起httpdns请求的数量
   * @return >=0表示发送了的请求数量,  -1表示发送失败
   */

  public final int sendRequests(ArrayList<String> ips, String hostName, int rid, Integer lock, int limitCount) {
    if (ips == null || ips.size() == 0 || limitCount == 0)
      return 0;
    
    int okCount = 0;
    // Only the first request actually submitted gets true, and so falls back to system DNS on an
    // HTTP timeout; a rejected submit leaves the flag for the next address.
    boolean syncDnsFirst = true;
    for (String host : ips) {

      if (okCount > limitCount) {
        break;
      }

      SmartDnsRequest request =
          new SmartDnsRequest(this.dnsManager, hostName, host, rid, this);
      try {
        dnsManager.getRecords().execute(new SyncRequestRunnable(this, request, lock, syncDnsFirst));
        syncDnsFirst = false;
        okCount++;
      } catch (RejectedExecutionException e) {
        e.printStackTrace();
        Log.i(SDnsCommon.TAG, "sendRequest, thread pool reject, poolSize=" + dnsManager.getRecords().getPoolSize2() + " activeCount="
            + dnsManager.getRecords().getActiveCount2() + " ts=" + System.currentTimeMillis());
      }
    }
    
    // -1 means the pool rejected every address, unlike 0 for no addresses or a zero limit.
    if (okCount == 0 && ips.size() != 0){
      return -1;  
    }
    return okCount;
  }

  public final class RequestState {
    public long createdMs;
    AtomicBoolean done;
    
    public RequestState() {
      createdMs = System.currentTimeMillis();
      done = new AtomicBoolean(false);
    }
  }
  
  /**
   * Returns false only to the first caller for a live state, atomically marking it done; a
   * missing, pruned or finished state gives true, so the caller skips its fallback.
   */
  public final boolean tryMarkDone(int rid) {
    boolean alreadyDone = true;
    synchronized (states) {
      RequestState state = states.get(rid);
      if (state != null) {
        alreadyDone = state.done.getAndSet(true);  
      }
    }
    return alreadyDone;
  }
  
  public final class PendingRequest {
    public long delayMs;
    public long lastTimeMs;
    String hostName;
    String address;
    int rid;
    
    /**
     * 0x01 makes SendTimerTask retry the HTTP request; 0x02 alone makes it run the system lookup;
     * both together give a retry with the timeout fallback.
     */
    int flags;
    Integer lock;
    public PendingRequest(long delay, String host, int flag, Integer lockDnsRequest, String addr, int reqId){
      this.delayMs = delay;
      this.hostName = new String(host);
      this.address  = new String(addr);
      this.flags = flag;
      this.lock = lockDnsRequest;
      this.rid = reqId;
      this.lastTimeMs = System.currentTimeMillis();
    }
  }
  
  public final void addPending(ArrayList<String> ips, String hostName, int rid, Integer lock) {
    if (ips == null || ips.size() == 0 || hostName == null) {
      return;
    }
    synchronized (pendingByHost) {
      HashMap<String, PendingRequest> pendingHosts = pendingByHost.get(hostName);
      if (pendingHosts == null) {
        pendingHosts = new HashMap<String, RequestScheduler.PendingRequest>();
        pendingByHost.put(hostName, pendingHosts);
      }
      int i = 0;
      for (String ip : ips) {
        // i counts only newly added addresses, so one already pending for this host is neither
        // replaced nor given one of the three 1000 ms slots.
        long timeout = i < 3 ? 1000 : 1500; //ms, 前3个延迟1s发送, 其余延迟1.5s发送
        if (!pendingHosts.containsKey(ip)) {
          pendingHosts.put(ip, new PendingRequest(timeout, hostName, 0x01, lock, ip, rid));
          i++;
        }
      }
    }
  }
  
  public final void scheduleTimeout(String hostName, int rid, Integer lock, long timeout) {
    if (hostName == null) {
      return;
    }
    
    synchronized (states) {
      // Replaces any earlier state for this rid with a fresh, not-done one.
      states.put(rid, new RequestState());
      Log.i(SDnsCommon.TAG, "sendWithSchedule, put rid" + rid);
    }
    
    
    synchronized (pendingByHost) {
      HashMap<String, PendingRequest> pendingHosts = pendingByHost.get(hostName);
      if (pendingHosts == null) {
        pendingHosts = new HashMap<String, RequestScheduler.PendingRequest>();
        pendingByHost.put(hostName, pendingHosts);
      }
      // A timeout under 1500 gives 1000 ms, 1500 to 4000 gives 1500, and above 4000 gives timeout
      // - 1500; for example, 5000 gives 3500.
      long delayMs = 1500;
      if (timeout < 1500) {
        delayMs = 1000;
      } else if (timeout > 4000) {
        delayMs = timeout - 1500;
      }
      // The fixed key allows one such entry per host; a later call for the same host replaces it,
      // rid and lock included.
      pendingHosts.put("timeoutTask", new PendingRequest(delayMs, hostName, 0x02, lock, "timeoutTask", rid));
    }
  }
  

}
