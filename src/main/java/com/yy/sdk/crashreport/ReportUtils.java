package com.yy.sdk.crashreport;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.TreeMap;

/**
 * What every report says about the app and the device, and where report files are kept.
 */
public final class ReportUtils {
    private static Context appContext;
    private static String appId = "";
    private static String market = "";
    private static String appVersion = "";
    private static final Map<String, String> extInfo = new TreeMap<String, String>();

    static void init(Context context, String id, String channel) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        appId = id;
        market = channel;
        if (appVersion.length() == 0) {
            try {
                appVersion = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
            } catch (Exception e) {
                appVersion = "";
            }
        }
    }

    static void setAppVersion(String version) {
        appVersion = version;
    }

    static synchronized void setExtInfo(Map<String, String> info) {
        extInfo.putAll(info);
    }

    public static String getAppId() {
        return appId;
    }

    /** The report folder, ending with a separator; null before init. */
    public static String getReportDir() {
        if (appContext == null) {
            return null;
        }
        File dir = new File(appContext.getFilesDir(), "crashreport");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static String buildReportData(String crashId, String type, long time, String message) {
        JSONObject data = baseData();
        try {
            data.put("crashId", crashId);
            data.put("type", type);
            data.put("time", time);
            data.put("message", message);
        } catch (JSONException e) {
            // the values are strings and numbers
        }
        return data.toString();
    }

    public static String getDauData() {
        JSONObject data = baseData();
        try {
            data.put("type", "DAU");
            data.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            // the values are strings and numbers
        }
        return data.toString();
    }

    private static synchronized JSONObject baseData() {
        JSONObject data = new JSONObject();
        try {
            data.put("appId", appId);
            data.put("market", market);
            data.put("version", appVersion);
            data.put("model", Build.MODEL);
            data.put("sysVersion", Build.VERSION.RELEASE);
            data.put("network", getNetworkType(appContext));
            data.put("ext", new JSONObject(extInfo));
        } catch (JSONException e) {
            // the values are strings
        }
        return data;
    }

    public static String formatException(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** "wifi", "mobile", another network's type name, or "none". */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi"
                    : info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : info.getTypeName();
        } catch (Exception e) {
            return "none";
        }
    }
}
