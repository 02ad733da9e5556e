/*
 * Collects device and network facts as strings, mostly through the SDK context held by OpenUdbSdk.
 * Most methods that use a context or a system service catch failures and fall back to an empty
 * string or a fixed word, so callers get text rather than an exception.
 */
package com.yy.android.udbopensdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.yy.android.udbopensdk.OpenUdbSdk;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备与网络信息（上报和 ms1 用）
 */
public class CommonUtils {

	private static Context context() {
		return OpenUdbSdk.INSTANCE.getContext();
	}

	/**
	 * 设备号：IMEI，无权限或取不到时为 ANDROID_ID
	 */
	public static String getImei() {
		Context context = context();
		if (context == null) {
			return "";
		}
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getDeviceId();
		} catch (Exception e) {
			// 没有 READ_PHONE_STATE 权限
		}
		// Falls back to ANDROID_ID when the IMEI is null or empty, including when the telephony
		// call threw. A null ANDROID_ID still ends as the empty string.
		if (StringsUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getDeviceBoard() {
		return Build.BOARD;
	}

	public static String getDeviceCPUABI() {
		// The first entry is the preferred ABI. An empty list gives the empty string.
		return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
	}

	public static String getKernelVersion() {
		return System.getProperty("os.version", "");
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getScreenSize(Context context) {
		if (context == null) {
			return "";
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Returns the pixel size as width*height, e.g. 1080*1920, for the current orientation.
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/**
	 * Any failure, including a missing context or package entry, gives the empty string.
	 */
	public static String getVersionName() {
		Context context = context();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// Returns the first non-loopback address with four bytes, which is an IPv4
					// address, so IPv6 addresses are skipped. Interface order decides which
					// address wins. No match, or an error, gives the empty string.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	public static String getNetworkType() {
		try {
			ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// No active network gives none. An error, such as a missing context, gives unknown.
			return info == null ? "none" : info.getTypeName();
		} catch (Exception e) {
			return "unknown";
		}
	}

	public static String bytes2HexString(byte[] data) {
		if (data == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// Masking with 0xff maps negative bytes to 0..255, so each byte prints as two
			// lowercase digits; for example, byte -1 becomes ff.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
