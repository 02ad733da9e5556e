/*
 * Reads and writes app flags and login strings in the private "yy_info" SharedPreferences file
 * through static methods. init must run first: until then prefs and editor are null and every
 * getter and setter throws NullPointerException. Each setter commits synchronously. Boolean flags
 * default to true when unset, and strings default to empty. getInstance returns a lazily created
 * singleton that holds no state itself, because all state is static.
 */
package com.yy.ent.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @todo 设置变量控制
 */
public class PrefsManager {
	
	private static PrefsManager instance;
	
	private static SharedPreferences prefs=null;
	
	private static SharedPreferences.Editor editor=null;
	
	private PrefsManager(){}
	
	public static PrefsManager getInstance(){
		if(instance==null){
			synchronized (PrefsManager.class) {
				// The second check inside the lock stops two threads that both saw null from each
				// creating an instance.
				if(instance==null){
					instance=new PrefsManager();
				}
			}
		}
		return instance;
	}
	
	
	/**
	 * @todo 初始化
	 */
	public static void init(Context context){
		 prefs=context.getSharedPreferences("yy_info",Context.MODE_PRIVATE);
		 // One editor is shared by every setter, and calling init again replaces both prefs and
		 // editor.
		 editor=prefs.edit();
	}
	
	/**
	 * @todo 首次运行
	 */
	public static void setFirstRunDone(){
		// Writing false records that the first run is done, while isFirstRun reads true when the
		// key is absent.
		editor.putBoolean("first_run_app", false);
		editor.commit();
	}
	
	/**
	 * 是否首次运行
	 */
	public static boolean isFirstRun(){
		return prefs.getBoolean("first_run_app", true);
	}
	
	/**
	 * @todo 消息提醒
	 */
	public static void setMessageState(boolean flag){
		editor.putBoolean("message_state", flag);
		editor.commit();
	}
	
	/**
	 * 是否消息提醒
	 */
	public static boolean isMessageState(){
		return prefs.getBoolean("message_state", true);
	}
	
	/**
	 * @todo 音频提醒
	 */
	public static void setVoiceState(boolean flag){
		editor.putBoolean("voice_state", flag);
		editor.commit();
	}
	
	/**
	 * 是否音频提醒
	 */
	public static boolean isVoiceState(){
		return prefs.getBoolean("voice_state", true);
	}
	
	/**
	 * @todo 震动提醒
	 */
	public static void setVibrationState(boolean flag){
		editor.putBoolean("vibration_state", flag);
		editor.commit();
	}
	
	/**
	 * 是否震动提醒
	 */
	public static boolean isVibrationState(){
		return prefs.getBoolean("vibration_state", true);
	}
	
	/**
	 * @todo 摄像头闪动提醒
	 */
	public static void setCameraState(boolean flag){
		editor.putBoolean("camera_state", flag);
		editor.commit();
	}
	
	/**
	 * 是否摄像头闪动提醒
	 */
	public static boolean isCameraState(){
		return prefs.getBoolean("camera_state", true);
	}
	
	/**
	 * @todo 用户名
	 */
	public static void setUsername(String username){
		editor.putString("username", username);
		editor.commit();
	}
	
	/**
	 * 获取用户名
	 */
	public static String getUsername(){
		return prefs.getString("username", "");
	}
	
	/**
	 * @todo 密码
	 */
	public static void setPassword(String password){
		editor.putString("password", password);
		editor.commit();
	}
	
	/**
	 * 获取密码
	 */
	public static String getPassword(){
		return prefs.getString("password", "");
	}
}
