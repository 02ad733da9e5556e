/*
 * Stand-in for the Hiido statistics SDK's entry class (not served): keeps what it is given (the
 * app's key and channel, page resumes and pauses, counted events) in memory and in the log, and
 * sends nothing.
 */
package com.yy.hiidostatis.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.yy.hiidostatis.defs.StatisAPI;

import java.util.ArrayList;
import java.util.List;

public final class HiidoSDK {
	private static final HiidoSDK INSTANCE = new HiidoSDK();

	/** Whether a page's time on screen is reported when it pauses or when the next page resumes. */
	public enum PageActionReportOption {
		REPORT_ON_FUTURE_RESUME
	}

	public static class Options {
		public boolean isOpenCrashMonitor = true;
	}

	private final List<String> records = new ArrayList<String>();
	private Options options = new Options();
	private OnStatisListener listener;

	private HiidoSDK() {
	}

	public static HiidoSDK instance() {
		return INSTANCE;
	}

	public Options getOptions() {
		return options;
	}

	public void setOptions(Options options) {
		this.options = options;
	}

	public void appStartLaunchWithAppKey(Context context, String appKey, String from, String channel, OnStatisListener listener) {
		this.listener = listener;
		record("launch appKey=" + appKey + " from=" + from + " channel=" + channel);
	}

	public void onResume(long uid, Activity activity) {
		record("resume uid=" + uid + " page=" + activity.getClass().getName());
	}

	public void onPause(Activity activity, PageActionReportOption option) {
		record("pause page=" + activity.getClass().getName() + " " + option);
	}

	public void reportTimesEvent(long uid, String eventId) {
		record("event uid=" + uid + " id=" + eventId);
	}

	public StatisAPI createNewStatisApi() {
		return new StatisAPI();
	}

	private synchronized void record(String what) {
		records.add(what);
		Log.d("HiidoSDK", what);
	}
}
