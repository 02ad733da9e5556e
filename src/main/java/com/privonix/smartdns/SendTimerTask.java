/*
 * Timer task that fires due pending entries. Under the pendingByHost lock it collects every entry
 * whose delay has passed, then removes those entries and any host left empty. Outside that lock it
 * submits each one to the pool as a retry or a system-DNS task, chosen by its flags. An entry
 * fires once; a rejected submit is logged and the entry is not queued again.
 */
package com.privonix.smartdns;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.RejectedExecutionException;

final class SendTimerTask extends TimerTask {
  final RequestScheduler owner;
  SendTimerTask(RequestScheduler sched) {
    this.owner = sched; 
  }
  
  @Override
  public final void run () {
    final RequestScheduler sched = this.owner;
    ArrayList<RequestScheduler.PendingRequest> reqs = new ArrayList<RequestScheduler.PendingRequest>();
    synchronized (sched.pendingByHost) {
      if (sched.pendingByHost.size() == 0)
        return;
      
      long timeNow = System.currentTimeMillis();
      Set<String> hosts = sched.pendingByHost.keySet();
      if (hosts == null)
        return;
      
      ArrayList<String> doneHosts = new ArrayList<String>();
      // Due keys are removed after scanning each host, because removing inside the key-set loop
      // would throw ConcurrentModificationException; the list is cleared and reused for each host.
      ArrayList<String> doneAddr = new ArrayList<String>();
      for (String host: hosts) {
        HashMap<String, RequestScheduler.PendingRequest> pendingHosts = sched.pendingByHost.get(host);
        Set<String> pendingAddrs = pendingHosts.keySet();
        if (pendingAddrs != null) {
          for (String addr : pendingAddrs) {
            RequestScheduler.PendingRequest pendding = pendingHosts.get(addr);
            // Example: an entry made at t=10000 with delayMs 1000 fires on the first run after
            // t=11000.
            if (timeNow - pendding.lastTimeMs > pendding.delayMs) {
              reqs.add(pendding);
              doneAddr.add(addr);
            }
          }

          for (String addr : doneAddr) {
            pendingHosts.remove(addr);
          }
          doneAddr.clear();

          if (pendingHosts.size() == 0) {
            doneHosts.add(host);
          }
        }
      }
      
      for (String host : doneHosts) {
        sched.pendingByHost.remove(host);
      }
    }
    
    for (RequestScheduler.PendingRequest req : reqs) {
      // The waiter's lock is held only while submitting; the task itself runs later on a pool
      // thread.
      synchronized (req.lock) {
        Integer lock = req.lock;
        if ((req.flags & 0x01) != 0) {
          // A 0x01 entry that also has 0x02 set is a retry that falls back to system DNS on
          // timeout; entries from addPending carry only 0x01, so they don't.
          boolean notifyOnSuccess = (req.flags & 0x02) != 0;
          SmartDnsRequest request =
              new SmartDnsRequest(sched.dnsManager, req.hostName, req.address, req.rid, sched);
          try {
            sched.dnsManager.getRecords().execute(new RetryRequestRunnable(sched, request, lock, notifyOnSuccess));
          } catch (RejectedExecutionException e) {
            e.printStackTrace();
            Log.i(SDnsCommon.TAG, "onSendTimer, thread pool reject, poolSize=" + sched.dnsManager.getRecords().getPoolSize2() + " activeCount="
                + sched.dnsManager.getRecords().getActiveCount2() + " ts=" + System.currentTimeMillis());
          }
        } else if ((req.flags & 0x02) != 0) {
          SmartDnsRequest request =
              new SmartDnsRequest(sched.dnsManager, req.hostName, req.address, req.rid, sched);
          try {
            sched.dnsManager.getRecords().execute(new AssignedRequestRunnable(sched, request, lock));
          } catch (RejectedExecutionException e) {
            e.printStackTrace();
            Log.i(SDnsCommon.TAG, "onSendTimer, thread pool reject, poolSize=" + sched.dnsManager.getRecords().getPoolSize2() + " activeCount="
                + sched.dnsManager.getRecords().getActiveCount2() + " ts=" + System.currentTimeMillis());
          }
        }
      }
    }
  }
}
