/*
 * Declares only the callback through which network changes reach the HTTP services.
 */
package com.melvirex.duowan.mobile.utils;

/**
 * Network change notice for the HTTP services.
 */
public final class NetworkMonitor {

	public interface NetworkListener {
		void onNetworkChanged();
	}
}
