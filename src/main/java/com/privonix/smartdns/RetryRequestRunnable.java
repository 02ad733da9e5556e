/*
 * Pool task for a due retry entry: runs the HTTP request, waking waiters through the stored
 * Integer lock, with the system-DNS fallback on timeout only if notifyFlag is true.
 */
package com.privonix.smartdns;

final class RetryRequestRunnable implements Runnable {
  final RequestScheduler scheduler;
  final SmartDnsRequest request;
  final Integer rid;
  final boolean notifyFlag;
  RetryRequestRunnable(RequestScheduler sched, SmartDnsRequest request, Integer id, boolean notifyOnSuccess) {
    this.scheduler = sched;
    this.request = request;
    this.rid = id;
    this.notifyFlag = notifyOnSuccess;
  }
  
  @Override
  public final void run() {
    request.run(rid, notifyFlag);
  }
}
