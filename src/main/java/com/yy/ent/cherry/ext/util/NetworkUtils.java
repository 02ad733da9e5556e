/*
 * Reads the active network from ConnectivityManager and reports whether it is usable, whether it
 * is Wi-Fi, or a coarse type code, and reads the carrier name from TelephonyManager. Every method
 * tolerates a null context or a missing system service by reporting no network or an empty name
 * instead of throwing.
 */
package com.yy.ent.cherry.ext.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态工具
 */
public class NetworkUtils {
    public static final int NET_WIFI = 1;
    public static final int NET_2G = 2;
    public static final int NET_3G = 3;
    public static final int NET_LEGACY = 4;
    public static final int NET_UNKNOWN = 5;

    /**
     * A null context or missing service gives null, which each caller treats as having no network.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * @return true只有在有网络且已连接时
     */
    public static boolean isNetworkStrictlyAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Needs both available and connected; either alone gives false.
        return info != null && info.isAvailable() && info.isConnected();
    }

    public static boolean isWifiActive(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A Wi-Fi network that is not yet connected gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * @return 1:wifi 2:2G 3:3G 4:其它已连接网络 5:未知/无网络
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // No network and a disconnected network both come back as NET_UNKNOWN, the same code as an
        // unrecognised type.
        if (info == null || !info.isConnected()) {
            return NET_UNKNOWN;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Only the listed mobile subtypes count as 2G; every other mobile subtype, including
            // newer ones, is reported as NET_3G.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NET_2G;
                default:
                    return NET_3G;
            }
        }
        // Connected networks that are neither Wi-Fi nor mobile fall through to NET_LEGACY.
        return NET_LEGACY;
    }

    /**
     * @return 运营商名称，取不到时为空串
     */
    public static String getOperator(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing service or a null name both become the empty string, so callers never get
        // null.
        String op = tm == null ? null : tm.getNetworkOperatorName();
        return op == null ? "" : op;
    }
}
