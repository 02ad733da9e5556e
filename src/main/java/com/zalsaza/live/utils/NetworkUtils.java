/*
 * Classifies the device's connectivity as none, Wi-Fi or mobile, and lists the active network's
 * DNS servers, both through the ConnectivityManager system service. getNetworkType uses the
 * caller's Context, while isNetworkAvailable and getActiveDNSAddresses fetch the SDK's stored
 * application context on each call.
 */
package com.zalsaza.live.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.zalsaza.live.YCMedia;

import java.net.InetAddress;
import java.util.ArrayList;

/**
 * Network state of the device; the calls without a Context read the media SDK's application
 * context, so they answer "no network" before YCMedia.init.
 */
public class NetworkUtils {
    /**
     * These are the return values of getNetworkType, and isNetworkAvailable is true for any value
     * but NET_NONE.
     */
    public static final int NET_NONE = 0, NET_WIFI = 1, NET_MOBILE = 2;

    public static boolean isNetworkAvailable() {
        Context context = YCMedia.getInstance().getAppContext();
        return context != null && getNetworkType(context) != NET_NONE;
    }

    public static int getNetworkType(Context context) {
        // A null service or no active network info leaves info null, which falls to NET_NONE
        // below.
        NetworkInfo info = manager(context) == null ? null : manager(context).getActiveNetworkInfo();
        if (info == null || !info.isConnected())
            return NET_NONE;
        // Any connected type other than Wi-Fi, Ethernet for example, is reported as NET_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
    }

    public static ArrayList<String> getActiveDNSAddresses() {
        ArrayList<String> dns = new ArrayList<String>();
        Context context = YCMedia.getInstance().getAppContext();
        ConnectivityManager cm = context == null ? null : manager(context);
        // getActiveNetwork needs API 23 (M). On older devices, or with no context or no service,
        // the result is an empty list, never null.
        Network network = cm == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? null : cm.getActiveNetwork();
        LinkProperties link = network == null ? null : cm.getLinkProperties(network);
        if (link != null) {
            for (InetAddress address : link.getDnsServers())
                dns.add(address.getHostAddress());
        }
        return dns;
    }

    private static ConnectivityManager manager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
