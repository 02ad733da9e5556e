/*
 * Resolves a domain and tries its addresses one at a time, handing the first socket that connects
 * to a shared ConnectListener. The listener coordinates this with other attempts. needConnecting
 * is checked before each try and again after a connect, so a socket that connects once another
 * attempt has already won is closed instead of delivered. onSubThreadEnd is called once when the
 * loop ends, whether or not a connection was made.
 */
package com.yy.android.udbopensdk.connect;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

class DNSConnectingRunnable implements Runnable {
	private static final String TAG = "DNSConnectingRunnable";
	SocketConnect.ConnectListener listener;
	String name;
	String domain;
	int port;
	/**
	 * Per-address connect timeout in milliseconds, that is 20 seconds.
	 */
	private final int SUB_TIME_OUT = 20 * 1000;
	/**
	 * "ip:port" strings to skip, matched exactly against the resolved entries.
	 */
	String[] repeatList = null;

	public DNSConnectingRunnable(SocketConnect.ConnectListener listener, String name, String dns, int port, String[] repeat) {
		this.listener = listener;
		this.name = name;
		this.domain = dns;
		this.port = port;
		repeatList = repeat;

	}

	@Override
	public void run()  {
		final ArrayList<IPinfo> dnsServers = getDNSServerList();
		final int size = dnsServers.size();
		int count = 0;
		// Stops when the listener no longer wants a connection or every address has been tried. An
		// empty list ends the loop at once.
		while (listener.needConnecting() && count < size) {
			IPinfo dns = dnsServers.get(count);
			count++;
			Socket mSocket = new Socket();
			try {
				mSocket.connect(new InetSocketAddress(dns.ip, dns.port), SUB_TIME_OUT);
				if (listener.needConnecting()) {
					listener.onConnected(mSocket, dns.toString(), name);
					break;
				}
			} catch (Exception e) {
				continue;
			}
			// connected, but another attempt already won
			try {
				mSocket.close();
			} catch (Exception e2) {
			}
			// Reached only when a connect succeeded but needConnecting had turned false meanwhile.
			break;
		}
		listener.onSubThreadEnd();
	}

	private ArrayList<IPinfo> getDNSServerList() {

		ArrayList<IPinfo> dnsServers = new ArrayList<IPinfo>();
		try {
			final InetAddress[] addresses = InetAddress.getAllByName(domain);
			// The set collapses duplicate addresses returned by the resolver.
			final HashSet<String> ids = new HashSet<String>();
			// Compared by exact string equality, so only this IPv4 loopback text is excluded;
			// "::1" passes through.
			final String regularExpression = "127.0.0.1";
			for (InetAddress inetAddress : addresses) {
				if (!regularExpression.equals(inetAddress.getHostAddress())) {
					ids.add(inetAddress.getHostAddress() + ":" + port);
				}
			}
			if (repeatList != null) {
				for (String s : repeatList) {
					ids.remove(s);
				}
			}
			for (String id : ids) {
				IPinfo info = IPinfo.getIPinfo(id);
				if (info != null) {
					dnsServers.add(info);
				}
			}
			Collections.shuffle(dnsServers);
		} catch (UnknownHostException e) {
			dnsServers = new ArrayList<IPinfo>();
		}
		return dnsServers;
	}

}
