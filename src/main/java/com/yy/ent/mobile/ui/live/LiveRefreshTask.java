/*
 * Calls sendPalpitation() on the fragment it holds each time it runs; when it runs depends on
 * whoever posts it.
 */
package com.yy.ent.mobile.ui.live;

/**
 * 直播间心跳：BaseLiveFragment.startTask 每5秒跑一次
 */
final class LiveRefreshTask implements Runnable {
	final BaseLiveFragment fragment;

	LiveRefreshTask(BaseLiveFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.sendPalpitation();
	}
}
