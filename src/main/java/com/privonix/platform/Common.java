/*
 * Static helpers over the Android platform. cacheData and getDataFromCache keep Base64 strings in
 * a private SharedPreferences file named from PlatformManager's app id, and httpGet sends a GET on
 * a ThreadPool task. getHostByName flattens a DnsModel lookup into a status string, and the device
 * getters return values as bytes in the platform default charset. cacheData, getDataFromCache and
 * getDeviceID need PlatformManager to hold a Context; without one they log and return without
 * effect.
 */
package com.privonix.platform;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.privonix.smartdns.DnsModel;
import com.privonix.smartdns.SmartDns;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.net.HttpURLConnection;
import java.net.URL;

public class Common {

	private final static String SPPrefix = "hjc";
	private final static String TAG = "hjc_platform";
	@TargetApi(9)
	public static void cacheData(String key,byte[] value)
	{
	      Log.i(TAG,"cache Data begin");
	      // The file name is the prefix plus the app id, e.g. app id 42 gives "hjc42". Entries
	      // cached under one app id are not found after the id changes.
	      String hjc_ename = SPPrefix + PlatformManager.getAppId();
	      Context ct = PlatformManager.getContext();
	      if(ct == null) {
	    	  Log.i(TAG,"cache Data fail: platform is not Init");
	    	  return;
	      }
	      SharedPreferences sf = ct.getSharedPreferences(hjc_ename,Context.MODE_PRIVATE);
          String Appvalue = Base64.encodeToString(value, Base64.DEFAULT);
	      // apply writes asynchronously and is only available from API 9, so older versions fall
	      // back to the blocking commit.
	      if(android.os.Build.VERSION.SDK_INT >= 9) {
	    	 Log.i(TAG,"build version " + android.os.Build.VERSION.SDK_INT + " apply");
	         sf.edit().putString(key, Appvalue).apply();
	      } else {
	         Log.i(TAG,"build version " + android.os.Build.VERSION.SDK_INT + " commit");
	         sf.edit().putString(key,Appvalue).commit();
	      }
	      return ;
	}
	
	public static byte[] getDataFromCache(String key)
	{
	      Log.i(TAG,"getDataFromCache begin");
	      byte[] ppData = null;
	      String hjc_ename = SPPrefix + PlatformManager.getAppId();
	      Context ct = PlatformManager.getContext();
	      if(ct == null) {
	    	  Log.i(TAG,"cache Data fail: platform is not Init");
	    	  return ppData;
	      }

	      SharedPreferences sf = ct.getSharedPreferences(hjc_ename,Context.MODE_PRIVATE);
          // A missing key defaults to the empty string, which decodes to a zero-length array
          // rather than null. Null is returned only when no Context is set.
          String appValue = sf.getString(key,"");
	      ppData = Base64.decode(appValue, Base64.DEFAULT);
	      Log.i(TAG,"getDataFromCache appId=" + PlatformManager.getAppId() + " key=" + key + " datasize=" + ppData.length);
	      return ppData;
	}

	public static void httpGet(final String url, final byte[] data)
	{
		ThreadPool.getInstance().addTask(new Runnable() {  
            public void run() {  
                HttpURLConnection httpRequest = null;  
                try {  
                    // The payload is appended as-is after "?" with no URL encoding, so data must
                    // already be a valid query string.
                    URL Url = new URL(url + "?" + new String(data));  
                    httpRequest = (HttpURLConnection)NBSInstrumentation.openConnection(Url.openConnection());
                      
                //建立连接  
                    httpRequest.setConnectTimeout(5*1000);//设置连接超时时间  
                    httpRequest.setReadTimeout(5*1000);//设置读取超时时间 
   
                    // Opening the input stream sends the request. The response body is not read,
                    // and any exception is only printed.
                    httpRequest.getInputStream();  
                      
                } catch (Exception e) {  
                    e.printStackTrace();  
     
                } finally {  
                    // Disconnecting in finally releases the connection on both the success and the
                    // failure path.
                    if (httpRequest != null) {
                        httpRequest.disconnect();  
                    }
                }  
            }  
        });
		return;
	}
	
	public static void setHttpDnsDefaultSrv(boolean http)
	{
		SmartDns.getInstance().setPrefetchEnabled(http);
		return;
	}
	
	public static byte[] getHostByName(String hostname,int type, int family)
	{
		DnsModel.DnsResult resp = DnsModel.lookup(hostname, type, family);
		String ret = new String();
		if (resp.success) {
			ret += "success|";
			for (String ip : resp.ips) {
				ret = ret + ip+",";
			}
		} else {
			ret += "fail|" + resp.errmsg;
		}
		Log.i("smartdns", "getHostByname ret =" + ret);
		return ret.getBytes();
	}
	
	public static byte[] base64Encode(byte[] input)
	{
		return Base64.encode(input, Base64.DEFAULT);
	}
	
	public static byte[] base64Decode(byte[] input)
	{
		return Base64.decode(input, Base64.DEFAULT);
	}
	
	public static int getISPType()
	{
		return SysStatusManager.getISPType();
	}
	
	@TargetApi(9) 
	public static byte[] getDeviceID()
	{
		byte []ret = null;
		Log.i(TAG,"getDeviceID");
        Context context = null;
        context = PlatformManager.getContext();
        if(context == null) {
      	    Log.i(TAG,"cache Data fail: platform is not Init");
      	    return null;
        }

        // getDeviceId may throw without phone-state permission; then the build serial is tried.
        TelephonyManager phone = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String dev = null;
        try {
            dev = phone.getDeviceId();
        } catch (SecurityException e) {
            Log.i(TAG,"getDeviceID: device id not permitted");
        }
        if(dev != null) {
      	    // The prefix marks the source: "I" for the telephony id and "S" for the build serial.
      	    // The result stays null when neither is available.
      	    ret = ("I"+dev).getBytes();
        } else if(android.os.Build.VERSION.SDK_INT  >= 9) {
      	    dev = android.os.Build.SERIAL;
          	if(dev != null) {
          		ret = ("S"+dev).getBytes();
          	}
        }
        return ret;
	}
	
	public static byte[] getDeviceModel()
	{
		byte []ret = null;
		Log.i(TAG,"getDeviceModel");
        String brand = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        // This avoids repeating the maker name, e.g. maker "Maker" with model "Maker M1" stays
        // "Maker M1", while model "M1" becomes "Maker M1".
        String dev = model.startsWith(brand) ? model : brand + " " + model;
        ret = dev.getBytes();
        return ret;
	}
	
	public static byte[] getSystemName()
	{
		return "Android".getBytes();
	}
	
	public static byte[] getSystemVersion()
	{
		String sysVer = android.os.Build.VERSION.RELEASE;
		return sysVer.getBytes();
	}
	
}
