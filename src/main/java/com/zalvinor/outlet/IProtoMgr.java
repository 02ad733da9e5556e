/*
 * Acts as the single public entry point to the messaging SDK through one lazily created instance.
 * That instance holds the watcher registry, the platform helper and the SDK manager. Callers run
 * init first: it stores the context, configures PlatformManager, starts ProtoMgrImpl and then
 * sends an optional login. Later sends go through ProtoMgrImpl and return -1 once deInit has
 * cleared it. Watchers are registered on the object that YYHandlerMgr.instance() returns, the same
 * call ProtoMgrImpl uses when it posts incoming messages.
 */
package com.zalvinor.outlet;

import android.content.Context;
import android.util.Log;

import com.privonix.data.PlatformTypes;
import com.privonix.platform.PlatformManager;
import com.privonix.protocol.Messages;
import com.zalvinor.base.YYHandler;
import com.zalvinor.protomgr.ProtoMgrImpl;
import com.zalvinor.protomgr.YYHandlerMgr;

public class IProtoMgr {
	private static IProtoMgr mInstance = null;
	/**
	 * Static so that YYSdk.getPackageName can read it through getAppContext without holding an
	 * IProtoMgr; it stays null until init runs with a non-null config.
	 */
	private static Context mContext = null;
	
	// 功能模块
	private YYHandlerMgr mHandler = null;  // 消息注册、撤销与广播，观察者模式
	private PlatformManager mPlat = null; // 平台相关封装
	private ProtoMgrImpl mProtoMgrImpl = null; // SDK内部管理模块，管理YYSdk
	
	/**
	 * Created on the first call and reused afterwards; the getter does no locking.
	 */
	public static IProtoMgr instance() {
		if (null == mInstance) {
			mInstance = new IProtoMgr();
		}
		return mInstance;
	}
	
	private IProtoMgr() {
		this.mHandler = YYHandlerMgr.instance();
		this.mProtoMgrImpl = ProtoMgrImpl.instance();
		this.mPlat = new PlatformManager();
	}
	// 初始化与反初始化函数
	public void init(Context mContext, PlatformTypes.InitConfig config, PlatformTypes.DebugInfo dbgInfo) {
		// A null config leaves everything untouched, including the stored context, and skips the
		// login.
		if (config == null) {
			return ;
		}
		// Set before mProtoMgrImpl.init so that the SDK started there can already read the context
		// through getAppContext.
		IProtoMgr.mContext = mContext;
		PlatformManager.setAppId(config.appId);
		PlatformManager.setContext(mContext);
		// This re-fetch is needed after deInit, which sets the field to null.
		if (this.mProtoMgrImpl == null) this.mProtoMgrImpl = ProtoMgrImpl.instance();
		this.mProtoMgrImpl.init(mContext);
		this.mPlat.init(mContext, config);
		
		// Runs last, so the login request goes out only after the SDK has been initialised.
		login(dbgInfo);
	}
	
	public void deInit() {
		if (this.mProtoMgrImpl != null) {
			// After deInit every send method returns -1 and the token getters return empty arrays.
			// Calling init again fetches mProtoMgrImpl anew, because it is now null.
			this.mProtoMgrImpl.deInit();
			this.mProtoMgrImpl = null;
		}
	}
	
	// 收取mHandler信息的函数,观察者模式
	public void addHandlerWatcher(YYHandler handler) {
		if (this.mHandler != null)
			this.mHandler.add(handler);
	}
	public void removeHandlerWatcher(YYHandler handler) {
		if (this.mHandler != null)
			this.mHandler.remove(handler);
	}
	
	// 发送请求的函数 + 平台特殊设置函数
	public int sendRequest(byte[] msgBin) {
		return (mProtoMgrImpl != null) ? this.mProtoMgrImpl.sendRequest(msgBin) : -1;
	}
	
	public void sendAppStatus(boolean bOnForeground) {
		if (this.mPlat != null)
			this.mPlat.sendAppStatus(bOnForeground);
	}
	
	public boolean isForeGround(final Context context) {
		return mPlat != null ? mPlat.isForeGround(context) : false;
	}
	
	public int sendData2SrvName(String srvName, boolean reliable, int innerUri, byte[] strBin) {
		// A null service name, a null or zero-length payload, or a cleared SDK all return -1
		// without calling into the SDK.
		return (srvName == null || strBin == null || strBin.length <= 0 || mProtoMgrImpl == null) ?
				-1 : mProtoMgrImpl.sendData2SrvName(srvName, reliable, innerUri, strBin);
	}
	
	// 用户广播
	public int sendUserBroadcastMsg(int topSid, int subSid, int notifyType, byte[] msgBin) {
		return (mProtoMgrImpl != null) ? mProtoMgrImpl.sendUserBroadcastMsg(topSid, subSid, notifyType, msgBin) : -1;
	}
	
	
	public int pingSdkWithDataBin(byte[] binData) {
		return (mProtoMgrImpl != null) ? mProtoMgrImpl.pingSdkWithDataBin(binData) : -1;
	}
	
	public static Context getAppContext() {
		return mContext;
	}
	
	public byte[] getYCTokenHex(byte[] ip) {
		// The empty array is the fallback when deInit has cleared the SDK.
		byte[] res = "".getBytes(); 
		if (mProtoMgrImpl != null)
			res = mProtoMgrImpl.getYCTokenHex(ip);
		return res;
	}
	
	public byte[] getYCTokenBin(byte[] ip) {
		byte[] res = "".getBytes(); 
		if (mProtoMgrImpl != null)
			res = mProtoMgrImpl.getYCTokenBin(ip);
		return res;
	}
	
	private void login(PlatformTypes.DebugInfo dbgInfo) {
		// Without debug info nothing is sent. Otherwise the message is serialised with its
		// toString and sent as default-charset bytes through sendRequest, and the returned code is
		// discarded.
		if (dbgInfo != null) {
			Messages.Login loginMsg = new  Messages.Login(dbgInfo.apName, dbgInfo.apAddress, dbgInfo.apOption, dbgInfo.mode);
			this.sendRequest(loginMsg.toString().getBytes());
			Log.i("YCSdk", "IProtoMgr::login: account=" + dbgInfo.apName + ", type:" + dbgInfo.mode);
		}
	}
}
