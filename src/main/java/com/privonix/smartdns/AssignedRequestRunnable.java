/*
 * Pool task that runs the request's system-DNS lookup, passing the stored Integer, which is the
 * wait lock from the send timer, as locker.
 */
package com.privonix.smartdns;

final class AssignedRequestRunnable implements Runnable {
  final RequestScheduler scheduler;
  final SmartDnsRequest request;
  final Integer rid;
  AssignedRequestRunnable(RequestScheduler sched, SmartDnsRequest request, Integer id) {
    this.scheduler = sched;
    this.request = request;
    this.rid = id;
  }
  
  @Override
  public final void run() {
    request.resolveAssigned(rid, request.getRid());
  }
}
