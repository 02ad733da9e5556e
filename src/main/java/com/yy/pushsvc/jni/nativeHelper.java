/*
 * Bridges the native push library and the Java side. Requests and the library's setup calls pass
 * straight through to YYPushNative. Native code reports back through the static onEvent, which
 * forwards each event to the handler last given to a constructor. A nativeHelper must therefore be
 * built before any event can reach the service.
 */
package com.yy.pushsvc.jni;

/**
 * Java face of the native library yypushsvc, which keeps the connection to the push server:
 * it logs in with the PushSvcInfo request, sends the other requests and calls onEvent with what
 * the server sends back (event type, packed body), which the event handler given here unpacks.
 */
public class nativeHelper {
	/**
	 * Static so that the static onEvent can reach it; each new nativeHelper replaces the handler
	 * for every caller.
	 */
	private static PushNativeEventHandler sEventHandler = null;

	public nativeHelper(PushNativeEventHandler handler) {
		sEventHandler = handler;
	}

	/**
	 * Returns the native result code as it is.
	 */
	public int send(int type, byte[] data) {
		return sendRequest(type, data);
	}

	// called from native code
	public static void onEvent(int evtType, byte[] data) {
		// Read once into a local so the null check and the call use the same handler. Events that
		// arrive before any constructor has run are dropped.
		PushNativeEventHandler handler = sEventHandler;
		if (null != handler) {
			handler.onEvent(evtType, data);
		}
	}

	public static void nativeStart() { YYPushNative.nativeStart(); }

	public static void setJNILogInfo(byte[] logName, byte[] logPath) { YYPushNative.setJNILogInfo(logName, logPath); }

	public static void setCrashInfo(int timeLag, int times, byte[] crashInfoPath) { YYPushNative.setCrashInfo(timeLag, times, crashInfoPath); }

	public static int startJNIWatcher(byte[] pkgName, byte[] svcName, byte[] procName, byte[] watcherName, int restartTimeLag) { return YYPushNative.startJNIWatcher(pkgName, svcName, procName, watcherName, restartTimeLag); }

	public static void stopJNIWatcher(int pid) { YYPushNative.stopJNIWatcher(pid); }

	public static byte[] getPushNativeErrorMsg() { return YYPushNative.getPushNativeErrorMsg(); }

	public static void startService() { YYPushNative.startService(); }

	public static void stopService() { YYPushNative.stopService(); }

	public static int sendRequest(int type, byte[] data) { return YYPushNative.sendRequest(type, data); }

	public static void setAPIP(byte[] ip) { YYPushNative.setAPIP(ip); }

	public static void setTestFlag() { YYPushNative.setTestFlag(); }
}
