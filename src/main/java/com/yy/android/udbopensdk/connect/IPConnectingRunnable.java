/*
 * Tries a shuffled list of "host:port" addresses one at a time on its own thread, and stops at the
 * first one that connects or once the shared ConnectListener says no more connecting is needed.
 * Several instances race against one listener. The winning socket goes to onConnected, and every
 * run ends with onSubThreadEnd, which the listener counts to tell when every thread has failed.
 */
package com.yy.android.udbopensdk.connect;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 多个线程同时尝试连接，任一连接成功后，其他线程停止连接
 */
class IPConnectingRunnable implements Runnable {
	private static final String TAG = "IPConnectingRunnable";
	/**
	 * Timeout for each single address, in milliseconds; the overall deadline is set separately by
	 * SocketConnect.
	 */
	private final int SUB_TIME_OUT = 20000; // 20s socket connection time out
	SocketConnect.ConnectListener listener;
	String name;

	String[] serverList1 = null;
	String[] serverList2 = null;
	String[] repeatList = null;

	public IPConnectingRunnable(SocketConnect.ConnectListener listener, String name, String[] serverList1, String[] serverList2, String[] repeatList) {
		this.listener = listener;
		this.name = name;
		this.serverList1 = serverList1;
		this.serverList2 = serverList2;
		this.repeatList = repeatList;
	}

	@Override
	public void run() {
		ArrayList<IPinfo> mServerList = getServerList();
		int total = mServerList.size();
		int i = 0;
		// The flag is checked before each address, so a win on another thread stops this one only
		// after its current attempt, which can take up to 20 s. A failed connect is skipped
		// silently and the next address is tried.
		while (listener.needConnecting() && i < total) {
			IPinfo ip = mServerList.get(i++);
			Socket socket = new Socket();
			try {
				socket.connect(new InetSocketAddress(ip.ip, ip.port), SUB_TIME_OUT);
				// Checked again because another thread may have won during the blocking connect;
				// the extra socket is then closed instead of handed over.
				if (listener.needConnecting()) {
					listener.onConnected(socket, ip.toString(), name);
				} else {
					try {
						socket.close();
					} catch (Exception e) {
					}
				}
				break;
			} catch (Exception e) {
			}
		}
		// Runs after success, after failure and on an empty list alike, so the listener's thread
		// count always drops.
		listener.onSubThreadEnd();
	}

	/**
	 * Merges both lists, removes repeatList and drops exact duplicates, then parses each entry
	 * with IPinfo.getIPinfo. Null or unparsable entries are dropped, and the result is shuffled.
	 * For example, {"a:80","b:80"} minus {"a:80"} leaves only b:80.
	 */
	private ArrayList<IPinfo> getServerList() {
		HashSet<String> setlist = new HashSet<String>();
		if (serverList1 != null) {
			for (String str : serverList1) {
				setlist.add(str);
			}
		}
		if (serverList2 != null) {
			for (String str : serverList2) {
				setlist.add(str);
			}
		}
		if (repeatList != null) {
			for (String str : repeatList) {
				setlist.remove(str);
			}
		}
		ArrayList<IPinfo> mList = new ArrayList<IPinfo>();
		Iterator<String> it = setlist.iterator();
		while (it.hasNext()) {
			String temp = it.next();
			IPinfo ipinfo = IPinfo.getIPinfo(temp);
			if (ipinfo != null) {
				mList.add(ipinfo);
			}
		}
		Collections.shuffle(mList);
		return mList;
	}
}
