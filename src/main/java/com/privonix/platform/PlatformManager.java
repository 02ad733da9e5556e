/*
 * Sets up the platform layer and holds the Context and app id that Common and other static helpers
 * read. init stores the Context, initialises SysStatusManager and records the app id. It then
 * builds a SystemInfo message from device, network and config values and passes its string bytes
 * to SysStatusManager.initSystemInfo. Finally it reads an optional debug config and forwards it
 * with setConfigInfo. Both fields are static, so the latest init or setter call applies to every
 * instance.
 */
package com.privonix.platform;

import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.privonix.protocol.Messages;
import com.privonix.data.PlatformTypes;

import java.util.concurrent.atomic.AtomicLong;

//平台初始化类
public class PlatformManager
{
	/**
	 * Stays null until init or setContext runs, and Common treats null as "not initialised".
	 */
	private static Context mContext = null;
	/**
	 * Holds 0 until init or setAppId sets it.
	 */
	private static AtomicLong mAppId = new AtomicLong(0);
	
	public PlatformManager()
	{
		
	}
	
	//平台初始化
	public void init(Context context, PlatformTypes.InitConfig initConfig)
	{
		//context赋值给成员变量
	    mContext = context;  
	    //SystemStatusManager初始化
	    SysStatusManager.init(context);
	    // mContext is already assigned here, which systemInit needs for the configuration and
	    // system services. The int app id widens to long.
	    long appid = initConfig.appId;
	    //appId赋值给成员变量
	    mAppId.set(appid);
	    //system初始化
	    systemInit(initConfig);
	    //Debug配置信息
	    configDbgInfo();

	}
	
	public static long getAppId()
	{
		return mAppId.get();
	}
	
	static Context getContext()
	{
		return mContext;
	}
	
	public static void setContext(Context ct) {
		mContext = ct;
	}
	
	//System初始化
	private void systemInit(PlatformTypes.InitConfig initConfig)
	{
		if (initConfig == null) {
            return;
        }
		Messages.SystemInfo systemInfo = new Messages.SystemInfo();
		int mnc=0, mcc=0;
		String macAddr=new String();

		TelephonyManager tm = null;
		WifiManager wFManager = null;
		// Without a Context, mnc and mcc stay 0 and both managers stay null, so device id and MAC
		// remain empty strings.
		if (mContext != null) {
			Configuration config = mContext.getResources().getConfiguration();
			mnc = config.mnc;//Mobile Network Code移动网络码
			mcc = config.mcc;//Mobile Country Code移动的国家码
			wFManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
			tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		}
		String imei = new String();
		// Failures such as a missing permission are caught and give an empty device id, so init
		// still continues.
		try{
		    //获取国际移动设备标识（ IMEI号）	
		    if (tm != null)
		    	imei = tm.getDeviceId();
		}catch(Exception e)
		{
			imei = "";
			Log.i("YCSDK","PlatformManager::systemInit: Get deviceId failed, reason:"+e);
		}
		//获取连接的信息
		try{
			// The first getConnectionInfo call only guards against null; the MAC is read from a
			// second call.
			if (wFManager != null && wFManager.getConnectionInfo() != null)
			  macAddr = wFManager.getConnectionInfo().getMacAddress();  //获取MAC地址
		}catch(Exception e){
			macAddr = "";
		}
		// A missing version becomes an empty string, but a missing log path stays null so a
		// default can be built.
		String appVer = initConfig.appVersion == null ? "" :  new String(initConfig.appVersion);//应用版本
		String logFilePath = initConfig.logPath == null ? null : new String(initConfig.logPath);//日志文件存放地址
		// The default path is the external storage root joined with the LogToES suffix. If either
		// part is null, the path stays null.
		if (logFilePath == null) { //外部存储根目录
			String basePath = Environment.getExternalStorageDirectory().getAbsolutePath();
			String pathSuf = LogToES.getLogPath();
			if (basePath != null && pathSuf != null)
				logFilePath = basePath + pathSuf;
		}

		// Every field is filled before SystemInfo is serialised through toString and passed to
		// SysStatusManager.initSystemInfo. platform is written as the fixed value 0.
		systemInfo.platform = 0;      /* 平台类型 */
		systemInfo.netType = SysStatusManager.getNetType(mContext);        /* 网络类型 */
		systemInfo.mnc = mnc;           /* 移动网络码*/
		systemInfo.mcc = mcc;           /* 移动国家码*/
		systemInfo.appKey = initConfig.appId;         /* 应用的标识*/
		systemInfo.deviceId = imei;       /* 设备特征*/
		systemInfo.phoneModel = android.os.Build.MODEL;    /* 智能手机型号*/
		systemInfo.systemVer = android.os.Build.VERSION.RELEASE; /* 操作系统版本*/
		systemInfo.macAddr = macAddr;      /* 设备MAC地址*/
		systemInfo.appVer = appVer;        /* 应用版本*/
		systemInfo.logFilePath = logFilePath; /* 日志路径*/
		systemInfo.terminalType = initConfig.terminalType;
		systemInfo.enabled = initConfig.enabled;
        //初始化SysStatusManager
		SysStatusManager.initSystemInfo(systemInfo.toString().getBytes());  //初始化

		Log.i("YCSdk", "PlatformManager::systemInit: platform:" + systemInfo.platform
				+", netType:" + systemInfo.netType + ", mnc:" + systemInfo.mnc
				+", mcc:" + systemInfo.mcc + ", appKey:" + systemInfo.appKey
				+", phoneModel:" + systemInfo.phoneModel + ", systemVer:" + systemInfo.systemVer
				+ ", macaddr:" + systemInfo.macAddr + ", appVer:" + systemInfo.appVer
				+ ", logFilePath:" + logFilePath + ", terminalType:" + systemInfo.terminalType);

	}
	
	//获取并设定Debug配置信息
    private void configDbgInfo() {
        // Nothing is sent when the config is missing or empty.
        String config = ConfigLoader.readConfig();
        if (config == null || config.equals("")) {
            return;
        }

        Messages.DebugInfo dbgInfo = new Messages.DebugInfo();

        String []configInfo = config.split("\n");
        for (String item : configInfo) {
            String [] info = item.split(":");

            if (info[0].contains("signal")) {
                //设置工作模式
                dbgInfo.mode = 1;
                //设置ap信息
                dbgInfo.apName = info[1];
                dbgInfo.apAddress = info[2];
                break;
            }
        }
        // When no line matches, DebugInfo is still sent with its default field values.
        Log.i("YCSdk", "PlatformManager::configDbgInfo: Send config info: mode:"
                + dbgInfo.mode + ", apInfo:" + dbgInfo.apName + ":" + dbgInfo.apAddress);
        SysStatusManager.setConfigInfo(dbgInfo.toString().getBytes());
    }

	/**
	 * Changes the preference file name Common uses, so values cached under the earlier id are no
	 * longer read.
	 */
	public static void setAppId(long value)
	{
	    mAppId.set(value);
	}

	//发送应用状态
	public void sendAppStatus(boolean uiShown) 
	{
		//调用SysStatusManager.notifyAppState，通知应用状态
		SysStatusManager.notifyAppState(uiShown ? 1 : 0, System.currentTimeMillis());
	}

	//调用SysStatusManager.isForeGround，检测应用是否在前台
	public Boolean isForeGround(Context context) 
	{
		return SysStatusManager.isForeGround(context);
	}
	public static void updateAppStatus() 
	{
		SysStatusManager.updateAppStatus();
	}
}
