/*
 * Shared static helpers: lookup server URL lists that a system property can replace, device and IP
 * values kept in atomic references, two blocking HTTP GET helpers, and mappings from the SIM
 * operator and the active network to ISP and network-type keys. httpGet returns the response body,
 * or null on an IO failure, while sendGetRequest discards the response. Both pass their connection
 * through NBSInstrumentation. Because every network call here blocks, callers must stay off the
 * Android main thread.
 */
package com.privonix.smartdns;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class SDnsCommon {
    /**
     * Result of getNetType. DISCONNECTED means no active network, or one that is not connected.
     * UNKNOW covers connected types other than wifi or mobile, unlisted mobile subtypes and
     * failures.
     */
    public enum NetType {
        NETTYPE_DISCONNECTED,
        NETTYPE_UNKNOW,
        NETTYPE_WIFI,
        NETTYPE_2G,
        NETTYPE_3G,
        NETTYPE_4G;
    }

    public static String TAG = "smartdns";

    /**
     * Not final, so useServerSetting can swap this list and the backup lists for other arrays.
     */
    public static String[] ipCheckUrls = {
            "http://203.0.113.1:15189/ip.php",
            "http://203.0.113.2:15189/ip.php",
            "http://203.0.113.3:15189/ip.php",
            "http://203.0.113.4:15189/ip.php",
            "http://203.0.113.5:15189/ip.php"
    };

    public static String[] ipCheckUrlsBackup1 = {
            "http://203.0.113.6:15189/ip.php",
            "http://203.0.113.7:15189/ip.php"
    };

    public static String[] ipCheckUrlsBackup2 = {
            "http://203.0.113.8:15189/ip.php"
    };

    public static String[] ipCheckUrlsBackup3 = {
            "http://203.0.113.9:15189/ip.php",
            "http://203.0.113.10:15189/ip.php"
    };

    /**
     * Setting "smartdns.server" (a system property, "http://host:port/path") sends every lookup
     * to that one server in place of the lists above; read by each new SmartDns.
     */
    static void useServerSetting() {
        String server = System.getProperty("smartdns.server");
        if (server != null) {
            // Afterwards ipCheckUrls, ipCheckUrlsBackup1 and ipCheckUrlsBackup3 refer to the same
            // two-element array, so writing into one changes all three; Backup2 gets its own
            // one-element array. Without the property, nothing changes.
            ipCheckUrls = ipCheckUrlsBackup1 = ipCheckUrlsBackup3 = new String[] {server, server};
            ipCheckUrlsBackup2 = new String[] {server};
        }
    }

    /** Device id sent with the stats; the VOD client sets it to the Base64 of the IMEI. */
    static public AtomicReference<String> uuid = new AtomicReference<String>("");

    /** Age after which a record with no ttl of its own leaves the database, in milliseconds. */
    static public AtomicLong MaxDnsCacheExpireTimeMs = new AtomicLong(1000 * 60 * 60 * 24);

    @SuppressLint("NewApi")
    public static String httpGet(String ip, String src, HashMap<String, String> cookies)
    {
        HttpURLConnection conn = null;

        try {
            URL url = new URL(ip + src);
            // The cast requires an http or https URL; any other scheme throws ClassCastException,
            // which the IOException catch does not handle.
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(1500);

            if (cookies != null) {
                Set<String> keySet = cookies.keySet();
                if (keySet != null) {
                    for (String key : keySet) {
                        conn.addRequestProperty(key, cookies.get(key));
                    }
                }
            }

            conn.connect();

            // An error status of 400 or above makes getInputStream throw IOException, which lands
            // in the catch and yields null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
            StringBuffer sb = new StringBuffer();
            String line;
            while ((line=reader.readLine())!=null){
                sb.append(line).append("\n");
            }
            reader.close();
            String result = sb.toString();

            return result;
        } catch (IOException e) {
            Log.i(TAG, "getHttpURLConnectionResult exception, time="+System.currentTimeMillis()+" exception=" + e.toString());
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, after the result string has been built.
            if (conn != null) {
                conn.disconnect();
                conn = null;
            }
        }
        return null;
    }

    /**
     * Sends a GET to site?query and ignores the response. query is appended exactly as given, so
     * it must already be URL-encoded. Any exception, a malformed URL included, is printed and
     * swallowed, so the caller never learns of a failure.
     */
    public static void sendGetRequest(String site, String query)
    {
        HttpURLConnection con = null;
        try {
            URL url = new URL(new String(site) + "?" + new String(query));
            con = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            if (con == null) {
                Log.i(TAG, "fail to url.openConnection");
            } else {
                con.setConnectTimeout(5000);//设置连接超时时间
                con.setReadTimeout(5000);
                // Opening the input stream is what sends the request; the stream itself is never
                // read.
                con.getInputStream();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    //获取运营商名字
    public static String getIspName(Context context)
    {
        // Returned for a null context, a null operator code, an unlisted code or any exception.
        String ispName = "ISP_UNKNWON";

        TelephonyManager manager;

        try {
            if (context != null)
            {
                manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // The operator code is compared exactly against fixed strings. No code maps to
                // ISP_JiaoYuWang, so that key never comes from this method.
                String simOperator = manager.getSimOperator();

                if (simOperator != null)
                {
                    if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46007") || simOperator.equals("46020")) {
                        ispName = "ISP_YiDong";
                    }
                    else if (simOperator.equals("46001") || simOperator.equals("46006"))
                    {
                        ispName = "ISP_LianTong";
                    }
                    else if(simOperator.equals("46003") || simOperator.equals("46005"))
                    {
                        ispName = "ISP_DianXin" ;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            Log.e("smartdns", "getISP() exception:" + ex.getMessage());
        }

        return ispName;
    }

    //获取网络类型
    public static NetType getNetType(Context context)
    {
        // Kept for a null context, a missing ConnectivityManager, a connected type other than wifi
        // or mobile, or an exception.
        NetType nt = NetType.NETTYPE_UNKNOW;

        try
        {
            if (context != null)
            {
                ConnectivityManager cmManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cmManager == null)
                {
                    return nt;
                }

                NetworkInfo activeNetInfo = cmManager.getActiveNetworkInfo();
                // No active network at all counts as disconnected, which is distinct from the
                // UNKNOW default.
                if (activeNetInfo == null)
                {
                    return NetType.NETTYPE_DISCONNECTED;
                }

                // An active network that is not both available and connected, such as one still
                // connecting, is also reported as disconnected.
                if (activeNetInfo.isAvailable() && activeNetInfo.isConnected())
                {
                    if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)
                    {
                        nt = NetType.NETTYPE_WIFI;
                    }
                    else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                    {
                        // GPRS, EDGE, CDMA, 1xRTT and IDEN map to 2G. UMTS, HSDPA, HSUPA, HSPA,
                        // EVDO_0, EVDO_A and HSPAP map to 3G, and LTE maps to 4G. Any other
                        // subtype, such as EVDO_B, gives UNKNOW.
                        switch (activeNetInfo.getSubtype())
                        {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                                nt = NetType.NETTYPE_2G;
                                break;

                            case TelephonyManager.NETWORK_TYPE_EDGE:
                                nt = NetType.NETTYPE_2G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                                nt = NetType.NETTYPE_3G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                                nt = NetType.NETTYPE_3G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                                nt = NetType.NETTYPE_3G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                                nt = NetType.NETTYPE_3G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                nt = NetType.NETTYPE_3G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                nt = NetType.NETTYPE_3G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                                nt = NetType.NETTYPE_2G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                                nt = NetType.NETTYPE_2G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                nt = NetType.NETTYPE_3G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                nt = NetType.NETTYPE_2G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                nt = NetType.NETTYPE_4G;
                                break;
                            default:
                                nt = NetType.NETTYPE_UNKNOW;
                                break;
                        }
                    }
                }
                else
                {
                    nt = NetType.NETTYPE_DISCONNECTED;
                }
            }
        }
        catch (Exception ex)
        {
            Log.e("smartdns", "getNetworkType() exception:" + ex.getMessage());
        }

        return nt;
    }

    /**
     * Starts as the Base64 of "unknown" in the platform charset; Base64.DEFAULT adds a trailing
     * newline to the encoded text.
     */
    static public AtomicReference<String> localIp = new AtomicReference<String>(Base64.encodeToString("unknown".getBytes(), Base64.DEFAULT));
}
