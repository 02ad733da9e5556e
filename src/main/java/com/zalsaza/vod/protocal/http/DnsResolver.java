/*
 * Resolves the host of an http URL to an IP address through the SmartDns library, and falls back
 * to the input string when parsing or lookup fails. initSmartDns configures the shared SmartDns
 * instance and resolveUrl performs lookups. The IP list from the latest successful lookup is kept
 * in a static field for getLastIpList, and shutdown releases the library.
 */
package com.zalsaza.vod.protocal.http;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.privonix.smartdns.DnsModel;
import com.privonix.smartdns.DnsTtlPolicy;
import com.privonix.smartdns.SDnsCommon;
import com.privonix.smartdns.SmartDns;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * SmartDns 域名解析
 * 
 */
public final class DnsResolver {
    // 标识 Log TAG
    private static final String TAG = "YYBS2Test";
    
    // 上次请求设置的 ArrayList
    private static ArrayList<String> lastIpList = null;

    /**
     * 初始化 SmartDns
     * 
     * @param context
     */
    public static void initSmartDns(Context context) {
        // Prefetch and the long-TTL policy are applied before the context check, so they take
        // effect even when context is null.
        SmartDns.getInstance().setPrefetchEnabled(true);
        DnsTtlPolicy.useLongTtl();
        
        // With a null context no device id is set and no network change is heard. A null or
        // unpermitted device id is skipped too.
        if (context != null) {
            SmartDns.getInstance().setContext(context);
            String imei = null;
            try {
                imei = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (SecurityException e) {
                Log.i(TAG, "device id not permitted");
            }
            if (null != imei) {
                // The device id is stored Base64 encoded; the DEFAULT flag adds a trailing newline
                // to the encoded text.
                SDnsCommon.uuid.set(Base64.encodeToString(imei.getBytes(),
                        android.util.Base64.DEFAULT));
            }
        }
    }
    
    /**
     * 释放 SmartDns 占用的资源
     */
    public static void shutdown() {
        SmartDns.release();
    }
    
    /**
     * 域名解析方法
     * 
     * 输入: 要解析的域名
     * 输出: 对应的可用 ip 地址
     * 
     * @param url
     * @return ip
     */
    public static String resolveUrl(String url) {
        // Only strings starting with http:/ are resolved; anything else, https URLs included, is
        // returned unchanged.
        if (url.startsWith("http:/")) {
            String httpUrl = url;
            String myUrl = url;
            
            if (myUrl.contains("http://")) {
            } else {
                myUrl = myUrl.replaceAll("http:/", "http://");
            }
            
            String host;

            try {
                URL myURL = new URL(myUrl);
                host = myURL.getHost();

                myURL.getPath();
            } catch (MalformedURLException e) {
                Log.e(TAG, "Malformed URL: "+ e.getMessage());
                return httpUrl;
            }
            
            // request 请求 Dns 解析
            long st = System.currentTimeMillis();
            DnsModel.DnsResult result;
            try{
                // Any exception from the lookup returns the original string instead of
                // propagating.
                result = DnsModel.lookup(host, 3000L, 0);
            }catch (Exception e){
                Log.e(TAG, "getByName exception");
                return httpUrl;
            }
            
            if (result != null && result.success) {
                Log.i(TAG, "IPList: " + result.ips.toString());

                // 记录当前 ArrayList
                lastIpList = result.ips;
                
                // 取第一个
                httpUrl = result.ips.get(0);
                
                long et = System.currentTimeMillis();
                Log.i(TAG, "SmartDns request take time:" + String.valueOf(et - st));
                Log.i(TAG, "url request:" + httpUrl);
            } else {
                Log.i(TAG, "SmartDns getByName error:" + (result != null ? result.errmsg : null));
            }

            return httpUrl;
        }else {
            return url;
        }
    }
    
    /**
     * 获取上一个请求的 ArrayList
     * 
     * @return
     */
    public static ArrayList<String> getLastIpList() {
        // Returns null until a lookup succeeds. Callers get the same list object the library
        // returned, and each later success replaces it.
        return lastIpList;
    }
}
