/*
 * Stores SDK settings in two places: app identity fields and an IP string go to a private
 * SharedPreferences file, while a per-name counter and callback string go to DbUtils records
 * looked up by name. Reads fall back to fixed defaults, or to the current time, when nothing is
 * stored. saveIp and readIp use the context held by OpenUdbSdk.INSTANCE, so that context must be
 * set before either is called.
 */
package com.yy.android.sdkServices;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.android.udbopensdk.OpenUdbSdk;
import com.yy.android.udbopensdk.db.DbUtils;
import com.yy.android.udbopensdk.entity.Info;

public class SharedPreferencesHelper {
	private static final String SHAREROOTPATH="yyudb2";
	private static final String IPADDRESS="ipaddress";
	public static void saveApp(Context context,AppInfo appinfo) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SHAREROOTPATH,Context.MODE_PRIVATE).edit();
		editor.putString("AppInfo0x000002", appinfo.getAppid());
		editor.putString("AppInfo0x000003", appinfo.getAppname());
		editor.putString("AppInfo0x000004", appinfo.getVersion());
		editor.commit();
	}

	public static AppInfo readAppid(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREROOTPATH,Context.MODE_PRIVATE);
		// If saveApp has never run, each field comes back as its placeholder default.
		return new AppInfo(sharedPreferences.getString("AppInfo0x000002", "setudbid"), sharedPreferences.getString("AppInfo0x000003", "setudbidname"), sharedPreferences.getString("AppInfo0x000004", "setudbidversion"));
	}
	
	public static void saveIp(String ipaddress){
		SharedPreferences.Editor editor = OpenUdbSdk.INSTANCE.getContext().getSharedPreferences(SHAREROOTPATH, Context.MODE_PRIVATE).edit();

		editor.putString(IPADDRESS, ipaddress).commit();
	}
	
	public static String readIp(){
		
		SharedPreferences sharedPreferences = OpenUdbSdk.INSTANCE.getContext().getSharedPreferences(SHAREROOTPATH, Context.MODE_PRIVATE);
		// Returns an empty string when no IP has been saved.
		return sharedPreferences.getString(IPADDRESS, "");
	}
	
	private static final String cnonce="cnonce";
	private static void saveC_nonce( Context context, long c_nonce, String l_name){
		DbUtils.updateInfoIndex(l_name, c_nonce);
	}
	/**
	 * Synchronized so that concurrent callers cannot read the same index and get the same value.
	 * With a record, it returns the stored index plus one and writes that back, so 41 becomes 42.
	 * Without a record, it returns the current time in milliseconds and stores nothing.
	 */
	public synchronized static long getC_nonce(Context context, String l_name){
		long tmp;
		Info info  = DbUtils.getInfo(l_name);
		if(info != null) {
			tmp  = info.getIndex()+1;
			DbUtils.updateInfoIndex(l_name, tmp);
		}
		else tmp = System.currentTimeMillis();
		return tmp;
	}

	private static final String stime="stime";
	public static void saveS_time(Context context, String l_name, String callback){
		DbUtils.updateInfoCB(callback, l_name);
	}
	public static String getS_time(Context context, String l_name){
		Info info = DbUtils.getInfo(l_name);
		if(info != null) {
			return info.getCallback();
		}
		else {
			// Without a record, this returns the current time as a decimal string and stores
			// nothing.
			return System.currentTimeMillis()+"";  //初始值
		}

	}
}
