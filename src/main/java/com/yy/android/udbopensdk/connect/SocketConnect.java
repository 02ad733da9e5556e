/*
 * A singleton that opens a socket to the login server by racing connecting threads, then hands the
 * first live socket, with the request params and callback, to a new SocketThread. connect rejects
 * the same request if it is repeated within 60 s. It then starts one debug thread, or three
 * threads (last best address, fixed IPs, DNS), and arms a timeout message on a handler bound to
 * the calling thread's looper. MyHandlerListener holds the shared state. Its atomic flag lets only
 * one outcome settle the attempt: success, all threads failing, or timeout. Each outcome is
 * reported through DataReport.
 */
package com.yy.android.udbopensdk.connect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yy.android.sdkServices.SharedPreferencesHelper;
import com.yy.android.tools.ErrorCode;
import com.yy.android.udbopensdk.OpenUdbSdk;
import com.yy.android.udbopensdk.UdbConfig;
import com.yy.android.udbopensdk.callback.ISocketCallBack;

import java.net.Socket;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public enum SocketConnect {
	INSTANCE;
	/**
	 * Maps each request's repeat-check key to the time in milliseconds when it last started.
	 * removeConnect deletes an entry, and the listener calls it on failure and on timeout.
	 */
	private ConcurrentHashMap<String, Long> connectMap = new ConcurrentHashMap<String, Long>();
	/**
	 * Set by setBestIpPort. Until then it is null, and the "best" thread gets an array holding
	 * only null, so it tries nothing.
	 */
	private AtomicReference<String> bestIp = new AtomicReference<String>();
	private static final int REPEAT_TIME_INTERVAL = 60; // 重复请求的时间间隔（s）
	private static final String TAG = "SocketConnect";

	// ***********服务器地址相关**********
	public static String[] releaseAddress_LOL = null;
	private static String releaseAddress = "mob.example";
	private static int releasePort = 80;
	private static String[] releaseIp = new String[] { "203.0.113.107:80", "203.0.113.108:80" };

	// 是否直接开启httpdns加速
	public static  boolean openhttpsdns = false;

	private static final int MSG_CONNECTTION_TIME_OUT = 8845;
	public int connnettimeout = 60;

	/**
	 * 检查是否重复请求
	 */
	private boolean isRepeatRequest(ISocketParams params, ISocketCallBack callBack) {
		// A start at 0 ms followed by a retry at 59 999 ms gives 59 s under integer division, so
		// the retry fails with -120. A retry at 60 000 ms is accepted and stamps the key with the
		// new time. Any exception fails the request with -129 and counts it as a repeat.
		boolean repeatRequest = true;
		try {
			long curtime = System.currentTimeMillis();
			String key = params.toString4RepeatChecking();
			if (connectMap.containsKey(key) && (curtime - connectMap.get(key)) / 1000 < REPEAT_TIME_INTERVAL) {
				callBack.onFail(ErrorCode.get(-120));
				repeatRequest = true;
			} else {
				connectMap.put(key, curtime);
				repeatRequest = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onFail(ErrorCode.get(-129));
			}
			repeatRequest = true;
		}
		return repeatRequest;
	}

	/**
	 * 核心连接线程
	 */
	public final void connect(final ISocketParams params, final ISocketCallBack callBack, long linkid) {
		// A repeat has already been answered through callBack.onFail, so nothing more happens.
		if (isRepeatRequest(params, callBack)) {
			return;
		}
		boolean hasPrepare = false;
		// 当前线程没有Looper时先准备一个
		if (Looper.myLooper() == null) {
			// The handler is created on this looper. Looper.loop() below then blocks connect until
			// quitIfPrepared ends the loop; a thread that already had a looper returns at once.
			hasPrepare = true;
			Looper.prepare();
		}

		Handler handler = null;
		if (UdbConfig.INSTANCE.isDebug()) {
			String ip = UdbConfig.INSTANCE.getDebugAddress() + ":" + UdbConfig.INSTANCE.getDebugPort();
			ConnectListener listener = new MyHandlerListener(params, callBack, linkid, 1);
			handler = (Handler) listener;
			((MyHandlerListener) listener).quitLooper = hasPrepare;
			new Thread(new IPConnectingRunnable(listener, "debug", new String[] { ip }, null, null)).start();
		} else {

			String[] bestipArray = { bestIp.get() };
			// 开3条线程同时连接
			ConnectListener listener = new MyHandlerListener(params, callBack, linkid, 3);
			handler = (Handler) listener;
			((MyHandlerListener) listener).quitLooper = hasPrepare;
			new Thread(new IPConnectingRunnable(listener, "best", bestipArray, null, null)).start();
			// The "bgp" thread skips the best address, so it never repeats the "best" thread's
			// attempt.
			new Thread(new IPConnectingRunnable(listener, "bgp", releaseIp, releaseAddress_LOL, bestipArray)).start();
			new Thread(new DNSConnectingRunnable(listener, "dns", releaseAddress, releasePort, merge(merge(releaseIp, releaseAddress_LOL), bestipArray))).start();
		}
		// Fires after connnettimeout seconds on the handler's looper unless onConnected or
		// onSubThreadEnd removes it first.
		handler.sendEmptyMessageDelayed(MSG_CONNECTTION_TIME_OUT, connnettimeout * 1000);

		if (hasPrepare) {
			Looper.loop();
		}

	}

	/**
	 * 清除重复检查
	 */
	public final void removeConnect(ISocketParams params) {
		if (params != null) {
			connectMap.remove(params.toString4RepeatChecking());
		}
	}

	/**
	 * Ignored in debug mode; otherwise the address is kept in memory and saved through
	 * SharedPreferencesHelper.saveIp.
	 */
	public final void setBestIpPort(String ipport) {
		if (!UdbConfig.INSTANCE.isDebug()) {
			this.bestIp.set(ipport);
			SharedPreferencesHelper.saveIp(ipport);
		}
	}


	/**
	 * Returns b when a is null or empty, returns a when b is null or empty, and otherwise returns
	 * a new array holding a and then b.
	 */
	private String[] merge(String[] a, String[] b) {
		if (a == null || a.length <= 0) {
			a = b;
		} else if (b != null && b.length > 0) {
			String[] c = new String[a.length + b.length];
			System.arraycopy(a, 0, c, 0, a.length);
			System.arraycopy(b, 0, c, a.length, b.length);
			a = c;
		}
		return a;
	}

	public interface ConnectListener {

		public boolean needConnecting();

		public void onConnected(Socket socket, String ipport, String type);

		public void onSubConnectFailed(String ip);
		
		public void onSubThreadEnd();
	}

	class MyHandlerListener extends Handler implements SocketConnect.ConnectListener {

		ISocketParams params;
		ISocketCallBack iSocketCallBack;
		long linked;
		long start;
		AtomicBoolean isConntected;
		AtomicInteger threadNumber;
		StringBuffer mFailedIps = null;
		volatile boolean quitLooper = false;

		private void quitIfPrepared() {
			if (quitLooper) {
				getLooper().quit();
			}
		}

		public MyHandlerListener(ISocketParams params, ISocketCallBack iSocketCallBack, long linked, int threadNumber) {
			this.params = params;
			this.iSocketCallBack = iSocketCallBack;
			this.linked = linked;
			start = System.currentTimeMillis();
			isConntected = new AtomicBoolean(false);
			this.threadNumber = new AtomicInteger(threadNumber);
		}

		/* 
		 * 任意成功
		 */
		@Override
		public void onConnected(Socket socket, String ipport, String type) {
			// compareAndSet lets only the first connected socket be used; any later socket is
			// closed below.
			if (isConntected.compareAndSet(false, true)) {
				removeMessages(MSG_CONNECTTION_TIME_OUT);
				OpenUdbSdk.INSTANCE.currip = ipport;
				SocketThread thread = new SocketThread(socket, params, iSocketCallBack);
				new Thread(thread).start();
				// The stat is named after the winning thread, for example "socketconnect_best".
				DataReport.Report_new("socketconnect_" + type, linked, start, System.currentTimeMillis(), "", "", "-1", "-1", "success", "", ipport);
				quitIfPrepared();
			}else{
				try {
					socket.close();
				} catch (Exception e) {
				}
			}
		}

		@Override
		public boolean needConnecting() {
			return !isConntected.get();
		}

		/* 
		 * 全部失败
		 */
		@Override
		public void onSubThreadEnd() {
			// Each finishing thread decrements the count. With three threads, the third call sees
			// 0 and reports -135 only if nothing has connected and no timeout has fired.
			int err = threadNumber.decrementAndGet();
			if (err <= 0 && !isConntected.get()) {
				removeConnect(params);
				removeMessages(MSG_CONNECTTION_TIME_OUT);
				OpenUdbSdk.INSTANCE.currip = "";
				if (iSocketCallBack != null) {
					iSocketCallBack.onFail(ErrorCode.get(-135));
				}
				DataReport.Report_new("socketconnect_all", linked, start, System.currentTimeMillis(), "", "", "-1", "-1",
						"-135", ErrorCode.get(-135),
						(mFailedIps == null) ? "" : mFailedIps.toString());
				quitIfPrepared();
			}
		}

		/* 
		 * 超时
		 * 
		 */
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_CONNECTTION_TIME_OUT) {
				// timeout
				removeConnect(params);
				OpenUdbSdk.INSTANCE.currip = "";
				// Setting the flag stops the connecting threads after their current attempt, makes
				// later onConnected calls close their sockets, and keeps onSubThreadEnd from
				// reporting a second failure.
				isConntected.set(true);
				if (iSocketCallBack != null) {
					// timeout handle
					iSocketCallBack.onFail(ErrorCode.get(-122));
				}
				DataReport.Report_new("socketconnect_all", linked, start, System.currentTimeMillis(), "", "", "-1", "-1",
						"-122", ErrorCode.get(-122),
						(mFailedIps == null) ? "" : mFailedIps.toString());
				quitIfPrepared();
			}
			super.handleMessage(msg);
		}

		/**
		 * 连接有了失败
		 */
		@Override
		public void onSubConnectFailed(String ip) {
			// Joins the failed addresses as "a|b". It stays null until the first failure, and the
			// reports send "" while it is null.
			if (mFailedIps == null) {
				mFailedIps = new StringBuffer();
			} else {
				mFailedIps.append("|");
			}
			mFailedIps.append(ip);
		}

	}

}
