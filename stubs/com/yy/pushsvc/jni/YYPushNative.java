/*
 * Stand-in for the native library libyypushsvc behind com.yy.pushsvc.jni.nativeHelper (the push
 * connection). It connects to the push server named by the system property
 * pushsvc.server.address ("host:port", e.g. 127.0.0.1:PORT; an AP ip given by setAPIP replaces
 * the host), logs in with the last PushSvcInfo request (type 10) on every connect, sends the
 * other requests and calls nativeHelper.onEvent with each frame the server sends, from a reader
 * thread as the library does; a lost connection is event 4 with a zero byte. Frames both ways:
 * int type, int length, body. There is no watcher process: startJNIWatcher fails.
 */
package com.yy.pushsvc.jni;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class YYPushNative {
	public static final String ADDRESS_PROPERTY = "pushsvc.server.address";
	static final int LOGIN = 10;
	private static final String TAG = "yypushsvc";

	private static byte[] sLogin;
	private static String sApIp;
	private static Socket sSocket;
	private static DataOutputStream sOut;
	private static boolean sStarted;
	private static int sGeneration;
	private static byte[] sError = new byte[0];

	public static void nativeStart() {
		Log.i(TAG, "native start");
	}

	public static void setJNILogInfo(byte[] logName, byte[] logPath) {
		Log.i(TAG, "log " + new String(logName) + " in " + new String(logPath));
	}

	public static void setCrashInfo(int timeLag, int times, byte[] crashInfoPath) {
	}

	public static synchronized int startJNIWatcher(byte[] pkgName, byte[] svcName, byte[] procName, byte[] watcherName, int restartTimeLag) {
		sError = "no watcher process in the stand-in".getBytes();
		return -1;
	}

	public static void stopJNIWatcher(int pid) {
	}

	public static synchronized byte[] getPushNativeErrorMsg() {
		return sError;
	}

	public static synchronized void setAPIP(byte[] ip) {
		sApIp = new String(ip);
	}

	public static void setTestFlag() {
	}

	public static synchronized void startService() {
		if (sStarted)
			return;
		sStarted = true;
		final int generation = ++sGeneration;
		Thread t = new Thread("yypushsvc-conn") {
			public void run() {
				connect(generation);
			}
		};
		t.setDaemon(true);
		t.start();
	}

	public static synchronized void stopService() {
		sStarted = false;
		sGeneration++;
		close(sSocket);
	}

	public static int sendRequest(int type, byte[] data) {
		synchronized (YYPushNative.class) {
			if (type == LOGIN)
				sLogin = data;
		}
		return send(type, data);
	}

	private static void connect(int generation) {
		String address = System.getProperty(ADDRESS_PROPERTY);
		Socket socket = new Socket();
		DataInputStream in;
		try {
			if (address == null)
				throw new IOException("no push server set (" + ADDRESS_PROPERTY + ")");
			int colon = address.lastIndexOf(':');
			String host;
			synchronized (YYPushNative.class) {
				host = sApIp != null ? sApIp : address.substring(0, colon);
			}
			socket.connect(new InetSocketAddress(host, Integer.parseInt(address.substring(colon + 1))), 3000);
			in = new DataInputStream(socket.getInputStream());
			byte[] login;
			synchronized (YYPushNative.class) {
				if (generation != sGeneration) {
					socket.close();
					return;
				}
				sSocket = socket;
				sOut = new DataOutputStream(socket.getOutputStream());
				login = sLogin;
			}
			nativeHelper.onEvent(4, new byte[] { 1 });
			if (login != null)
				send(LOGIN, login);
		} catch (IOException e) {
			Log.w(TAG, "connect failed: " + e);
			lost(socket, generation);
			return;
		}
		try {
			while (true) {
				int type = in.readInt();
				byte[] body = new byte[in.readInt()];
				in.readFully(body);
				nativeHelper.onEvent(type, body);
			}
		} catch (IOException e) {
			Log.i(TAG, "push server connection closed: " + e);
		}
		lost(socket, generation);
	}

	// a connection that ends while the service runs is reported; stopService ends it quietly
	private static void lost(Socket socket, int generation) {
		boolean report;
		synchronized (YYPushNative.class) {
			report = generation == sGeneration;
			close(socket);
			if (report)
				sStarted = false;
		}
		if (report)
			nativeHelper.onEvent(4, new byte[] { 0 });
	}

	private static synchronized void close(Socket socket) {
		if (socket == null)
			return;
		try {
			socket.close();
		} catch (IOException ignored) {
		}
		if (socket == sSocket) {
			sSocket = null;
			sOut = null;
		}
	}

	private static synchronized int send(int type, byte[] data) {
		if (sOut == null)
			return -1;
		try {
			sOut.writeInt(type);
			sOut.writeInt(data.length);
			sOut.write(data);
			sOut.flush();
			return 0;
		} catch (IOException e) {
			Log.w(TAG, "send failed: " + e);
			return -1;
		}
	}
}
