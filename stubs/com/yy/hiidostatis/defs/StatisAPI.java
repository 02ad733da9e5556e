/*
 * Stand-in for the Hiido statistics SDK's StatisAPI (not served): keeps each report it is given,
 * in order, in memory and in the log, and sends nothing.
 */
package com.yy.hiidostatis.defs;

import android.content.Context;
import android.util.Log;

import com.yy.hiidostatis.api.StatisContent;
import com.yy.hiidostatis.api.StatisOption;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StatisAPI {
	private final List<String> reports = new ArrayList<String>();
	private StatisOption option;

	public void init(Context context, StatisOption option) {
		this.option = option;
	}

	public void reportSuccess(long uid, String actId, String type, long duration, Map<String, ?> extra) {
		record("success uid=" + uid + " act=" + actId + " type=" + type + " duration=" + duration + " extra=" + extra);
	}

	public void reportFailure(long uid, String actId, String type, String failCode, String failMsg, Map<String, ?> extra) {
		record("failure uid=" + uid + " act=" + actId + " type=" + type + " code=" + failCode + " msg=" + failMsg + " extra=" + extra);
	}

	public void reportStatisticContent(String act, StatisContent content, boolean isInterface, boolean isTemporary) {
		record("content act=" + act + " " + content);
	}

	private synchronized void record(String report) {
		reports.add(report);
		Log.d("StatisAPI", option + " " + report);
	}
}
