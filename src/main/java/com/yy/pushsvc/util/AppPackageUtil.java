/*
 * Answers questions about apps on the device through the package manager and the running process
 * list. It gives this app's push key from its manifest and this process's name. It also tells
 * whether an activity exists, whether a package's main process is running and whether that process
 * is in the foreground. A failed lookup returns 0, false or the package name instead of throwing.
 */
package com.yy.pushsvc.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.List;

public class AppPackageUtil {
	/**
	 * The app key the push server knows this app by: the manifest meta-data YYPushAppKey, 0 if
	 * it is missing.
	 */
	public static int getAppKey(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (null != info.metaData) {
				// Meta-data that lacks the key also gives 0.
				return info.metaData.getInt("YYPushAppKey", 0);
			}
		} catch (PackageManager.NameNotFoundException e) {
			PushLog.inst().log("AppPackageUtil.getAppKey " + e);
		}
		return 0;
	}

	public static String getCurrentProcessName(Context context) {
		List<ActivityManager.RunningAppProcessInfo> processes = runningProcesses(context);
		if (null != processes) {
			int pid = Process.myPid();
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		// Falls back to the package name when the process list is missing or has no entry for this
		// pid.
		return context.getPackageName();
	}

	public static boolean isActivityExist(Context context, String pkgName, String activity) {
		if (null == pkgName || null == activity) {
			return false;
		}
		try {
			// Only whether the lookup succeeds matters; the returned info is not used.
			context.getPackageManager().getActivityInfo(new ComponentName(pkgName, activity), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isPackageRunning(Context context, String pkgName) {
		return null != findProcess(context, pkgName);
	}

	public static boolean isAppInFrontground(Context context, String pkgName) {
		ActivityManager.RunningAppProcessInfo info = findProcess(context, pkgName);
		// Only IMPORTANCE_FOREGROUND counts, so a running process with any other importance gives
		// false.
		return null != info && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}

	// the app's main process is the one named like its package
	private static ActivityManager.RunningAppProcessInfo findProcess(Context context, String pkgName) {
		// Matches the process name exactly, so a package's other processes, named like pkg:remote,
		// never match.
		List<ActivityManager.RunningAppProcessInfo> processes = runningProcesses(context);
		if (null != processes) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.processName.equals(pkgName)) {
					return info;
				}
			}
		}
		return null;
	}

	private static List<ActivityManager.RunningAppProcessInfo> runningProcesses(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		return null == am ? null : am.getRunningAppProcesses();
	}
}
