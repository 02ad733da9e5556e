/*
 * Gathers device state for the native layer. Network type and carrier come from SDnsCommon,
 * foreground state comes from ActivityManager, and MainFrame's static methods receive the system
 * info, config and app state. init must store a Context before getISPType or updateAppStatus is
 * used, because both read the shared mContext.
 */
package com.privonix.platform;

import android.app.ActivityManager;
import android.content.Context;

import com.privonix.smartdns.SDnsCommon;
import com.zalvinor.jni.MainFrame;

import java.util.List;

//系统状态：网络、运营商、前后台，并把系统信息与应用状态交给原生层（libmainframe）
final class SysStatusManager {
	private static final String[] ISP_NAMES = {"ISP_UNKNWON", "ISP_DianXin", "ISP_LianTong", "ISP_YiDong"};

	private static Context mContext = null;

	static void init(Context context) {
		mContext = context;
	}

	//网络类型：SDnsCommon.NetType的序号
	static int getNetType(Context context) {
		return SDnsCommon.getNetType(context).ordinal();
	}

	//运营商类型：0未知，1电信，2联通，3移动
	static int getISPType() {
		String isp = SDnsCommon.getIspName(mContext);
		// The index in ISP_NAMES is the returned code, so a name equal to ISP_LianTong gives 2.
		// Any other name, including null, gives 0.
		for (int i = 0; i < ISP_NAMES.length; i++) {
			if (ISP_NAMES[i].equals(isp))
				return i;
		}
		return 0;
	}

	static boolean isForeGround(Context context) {
		if (context == null)
			return false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			// Finds the process named after the package and counts it as foreground only at
			// IMPORTANCE_FOREGROUND; any other importance counts as background.
			if (info.processName.equals(context.getPackageName()))
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		}
		return false;
	}

	static void updateAppStatus() {
		// Sends 1 for foreground and 0 otherwise, stamped with the current wall-clock time in
		// milliseconds.
		notifyAppState(isForeGround(mContext) ? 1 : 0, System.currentTimeMillis());
	}

	static void initSystemInfo(byte[] info) {
		MainFrame.initSystemInfo(info);
	}

	static void setConfigInfo(byte[] info) {
		MainFrame.setConfigInfo(info);
	}

	static void notifyAppState(int state, long time) {
		MainFrame.notifyAppState(state, time);
	}
}
