/*
 * Timer task that prunes the scheduler's request states, dropping any older than five minutes, so
 * tryMarkDone then treats those ids as done.
 */
package com.privonix.smartdns;

import java.util.ArrayList;
import java.util.Set;
import java.util.TimerTask;

final class CacheCleanTask extends TimerTask {
  final RequestScheduler owner;
  
  CacheCleanTask(RequestScheduler sched) {
    this.owner = sched; 
  }
  
  @Override
  public final void run() {
    final RequestScheduler sched = this.owner;
    synchronized(sched.states) {
      Set<Integer> reqs = sched.states.keySet();
      if (reqs == null)
        return;
      
      long now = System.currentTimeMillis();
      // Expired ids are gathered first and removed after the loop, since removing from the map
      // while iterating its key set would throw ConcurrentModificationException.
      ArrayList<Integer> removed = new ArrayList<Integer>();
      for (Integer rid : reqs) {
        RequestScheduler.RequestState reqState = sched.states.get(rid);
        if (reqState == null || now - reqState.createdMs > 300000) { // 5 * 60 * 1000 5分钟过期时间
          removed.add(rid);
        }
      }
      
      for (Integer key : removed) {
        sched.states.remove(key);
      }
    }
  }
}
