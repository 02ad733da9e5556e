/*
 * Parses and prints "ip:port" address strings, and two objects are equal when those printed
 * strings match.
 */
package com.yy.android.udbopensdk.connect;

public class IPinfo {
	public String ip;
	public int port;

	/**
	 * Returns null for null input, for input without a colon, or for a port that is not a number.
	 * "host:80:x" parses as host and port 80.
	 */
	public static IPinfo getIPinfo(String str) {
		IPinfo ip = null;
		try {
			if (str != null && str.contains(":")) {
				ip = new IPinfo();
				ip.ip = str.split(":")[0];
				ip.port = Integer.parseInt(str.split(":")[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ip = null;
		}
		return ip;
	}

	public boolean isEmpty() {
		return ip == null || ip.length() <= 0;
	}

	@Override
	public String toString() {
		return "" + ip + ":" + port;
	}

	@Override
	public boolean equals(Object o) {
		boolean r = o instanceof IPinfo;
		if (r) {
			IPinfo arg = (IPinfo) o;
			r = this.toString().equals(arg.toString());
		}
		return r;
	}
}
