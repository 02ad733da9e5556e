/*
 * Bridges Java and the native "mainframe" library in both directions. The static methods pass
 * outgoing requests to MainFrame and return its results. The instance methods named on* receive
 * incoming data and hand it on to the IYYAPICallback given to the constructor. Constructing an
 * instance loads the library, and InitSDK passes this instance to MainFrame.InitSDK.
 */
package com.zalvinor.jni;

import android.content.Context;

import com.privonix.platform.PlatformManager;
import com.zalvinor.base.IYYAPICallback;
import com.zalvinor.outlet.IProtoMgr;
import com.yy.androidlib.util.loader.LibraryLoader;

public class YYSdk {

	private IYYAPICallback mApi = null;
	private boolean loaded = false;

	public YYSdk(IYYAPICallback api, Context mCtx) {
		mApi = api;
		loadLibrary(mCtx);
	}
	
	/**
	 * The loaded flag belongs to each instance, so every new YYSdk calls LibraryLoader again;
	 * synchronized keeps two threads using the same instance from both getting past the check.
	 */
	private synchronized void loadLibrary(Context context) {
		if (loaded)
			return;
		loaded = true;
		LibraryLoader.loadLibrary(context, "mainframe");
	}

	// InnerEvent
	public void InitSDK() { MainFrame.InitSDK(this); }
	public void onEvent(byte[] msg) {
		if (mApi != null)
			mApi.onEvent(msg);
	}

	public static int sendData2SrvName(String srvName, boolean reliable,int innerUri,  byte[] strBin) { return MainFrame.sendData2SrvName(srvName, reliable, innerUri, strBin); }
	/**
	 * The argument order changes here: context moves ahead of srvName when the call is passed to
	 * mApi.
	 */
	public void onSrvNameData(String srvName, byte[] context,int  innerUri, byte[] data) {
		mApi.onSrvNameData(context, srvName,innerUri, data);
	}

	public void onBroadcastMsg(byte[] context, int service, byte[] data) {
		mApi.onBroadcastMsg(context, service, data);
	}

	// 单播
	public static int sendRequest(byte[] data) { return MainFrame.sendRequest(data); }
	public void onUnicastMsg(byte[] context, int service, int innerUri, byte[] data) {
		mApi.onUnicastMsg(context, service, innerUri, data);
	}

	// 用户广播
	public static int sendUserBroadcastMsg(int topSid, int subSid, int notifyType, byte[] msgBin) { return MainFrame.sendUserBroadcastMsg(topSid, subSid, notifyType, msgBin); }
	public void onUserBroadcastMsg(byte[] context, long from, int topSid, int subSid, int notifyType, byte[] data) {
		mApi.onUserBroadcastMsg(context, from, topSid, subSid, notifyType, data);
	}

	// 可靠广播
	public void onBroadcastReliableMsg(byte[] context, int service, byte[] data) {
		mApi.onBroadcastReliableMsg(context, service, data);
	}

	
	// Ping
	public static int pingSdkWithDataBin(long javaReqTime, byte[] binData) { return MainFrame.pingSdkWithDataBin(javaReqTime, binData); }
	public void onPingSdkWithDataBinRes(long javaReqTime, long cppRecvReqTime, byte[] binData) {
		mApi.onPingSdkWithDataBinRes(javaReqTime, cppRecvReqTime, binData);
	}

	public static void DeInitSDK() { MainFrame.DeInitSDK(); }

	/**
	 * Reads the package name from the context that IProtoMgr stored during init and returns it as
	 * default-charset bytes; before init that context is null, so an empty array comes back.
	 */
	public byte[] getPackageName()
	{
		String strPkgName = "";
		Context ctx = IProtoMgr.getAppContext();
		if (ctx != null)
			strPkgName = ctx.getPackageName();
		return (strPkgName != null) ? strPkgName.getBytes() : "".getBytes();
	}
	
	/**
	 * Triggers PlatformManager.updateAppStatus and always returns an empty byte array, not a
	 * status.
	 */
	public byte[] updateAppStatus() {
		  PlatformManager.updateAppStatus();
		  return "".getBytes(); 
	}
	
	public static byte[] getYCTokenHex(byte[] params) { return MainFrame.getYCTokenHex(params); }
	public static byte[] getYCTokenBin(byte[] params) { return MainFrame.getYCTokenBin(params); }

}
