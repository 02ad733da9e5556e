/*
 * Connects IProtoMgr to YYSdk in both directions through a single lazily created instance. init
 * creates a YYSdk with this object as its callback and starts it. Outgoing sends call YYSdk's
 * static methods directly, so they do not depend on mSdk. Each incoming callback copies its
 * arguments into a SigBinFmtEvent holder and posts it to YYHandlerMgr under a fixed id: 1 raw
 * event, 2 service-name data, 3 broadcast, 4 unicast, 5 user broadcast, 6 ping response, 7
 * reliable broadcast.
 */
package com.zalvinor.protomgr;

import android.content.Context;
import android.util.Log;

import com.zalvinor.base.IYYAPICallback;
import com.zalvinor.jni.YYSdk;
import com.zalvinor.outlet.SigBinFmtEvent;

public class ProtoMgrImpl implements IYYAPICallback{
	private static ProtoMgrImpl mInstance = null;
	
	YYHandlerMgr mHandler = null;
	YYSdk mSdk = null;
	
	public static ProtoMgrImpl instance() {
		if (null == mInstance) {
			mInstance = new ProtoMgrImpl();
		}
		
		return mInstance;
	}
	
	private ProtoMgrImpl() {
		mHandler = YYHandlerMgr.instance();
	}
	
	// 内部初始化函数
	public void init(Context mCtx) {
		// A second init reuses the existing YYSdk and calls InitSDK on it again; only after deInit
		// does init build a new YYSdk, which tries to load the library again.
		if (mSdk == null)
			mSdk = new YYSdk(this, mCtx);
		if (mSdk != null)
			mSdk.InitSDK();
	}
	
	public void deInit() {
		// Shuts down the native side through the static call first, then drops mSdk so that the
		// next init builds a fresh YYSdk.
		YYSdk.DeInitSDK();
		mSdk = null;
	}
	
	// 发送请求
	public int sendRequest(byte[] msgBin) {
		return YYSdk.sendRequest(msgBin);
	}
	
	// getToken
	public byte[] getYCTokenHex(byte[] ip) {
		return YYSdk.getYCTokenHex(ip);
	}
	
	public byte[] getYCTokenBin(byte[] ip) {
		return YYSdk.getYCTokenBin(ip);
	}
	
	// 回调
	@Override
	public void onEvent(byte[] innerEvent) {
		// The raw bytes are wrapped in a one-element Object array instead of a SigBinFmtEvent
		// holder.
		if (mHandler != null)
			mHandler.notify2UIThreadWithMsgId(1, new Object[]{innerEvent});
	}
	
	@Override
	public void onSrvNameData(byte[] context, String srvName, int innerUri, byte[] data) {
		if (mHandler != null)  {
			
			Log.i("YCSDK", "ProtoMgrImpl::onSrvNameData: srvName:" +srvName + ", innerUri:" +  innerUri + ", timeTick:" + System.currentTimeMillis());
			
			SigBinFmtEvent.SigBinSrvNameData msg = new SigBinFmtEvent.SigBinSrvNameData();
			
			msg.context = context;
			msg.srvName = srvName;
			msg.innerUri = innerUri;
			msg.binPayload = data;
			mHandler.notify2UIThreadWithMsgId(2, msg);
		}
	}
	
	@Override
	public void onBroadcastMsg(byte[] context, int service, byte[] data) {
		if (mHandler != null)  {
			SigBinFmtEvent.SigBinBroadcastMsg msg = new SigBinFmtEvent.SigBinBroadcastMsg();
			msg.context = context;
			msg.svcType = service;
			msg.binPayload = data;
			mHandler.notify2UIThreadWithMsgId(3, msg);
		}
	}
	
	@Override
	public void onBroadcastReliableMsg(byte[] context, int service, byte[] data) {
		if (mHandler != null)  {
			SigBinFmtEvent.SigBinBroadcastReliableMsg msg = new SigBinFmtEvent.SigBinBroadcastReliableMsg();
			msg.context = context;
			msg.svcType = service;
			msg.binPayload = data;
			mHandler.notify2UIThreadWithMsgId(7, msg);
		}
		
	}
	@Override
	public void onUnicastMsg(byte[] context, int service, int innerUri, byte[] data) {
		if (mHandler != null) {
			SigBinFmtEvent.SigBinUnicastMsg msg = new SigBinFmtEvent.SigBinUnicastMsg();
			msg.context = context;
			msg.svcType = service;
			msg.innerUri = innerUri;
			msg.binPayload = data;
			mHandler.notify2UIThreadWithMsgId(4, msg);
		}
	}
	
	@Override
	public void onUserBroadcastMsg(byte[] context, long from, int topSid, int subSid, int notifyType, byte[] data) {
		if (mHandler != null) {
			SigBinFmtEvent.UserBroadcastMsg msg = new SigBinFmtEvent.UserBroadcastMsg();
			msg.context = context;
			msg.from = from;
			msg.topSid = topSid;
			msg.subSid = subSid;
			// The holder has no notifyType field, so notifyType is stored in svcType.
			msg.svcType = notifyType;
			msg.binPayload = data;
			mHandler.notify2UIThreadWithMsgId(5, msg);
		}
	}
	
	@Override
	public void onPingSdkWithDataBinRes(long javaRecvReqTime, long cppRecvTime, byte[]data) {
		if (mHandler != null)  {
			// Stamped when the response arrives. If the native side echoes back the request stamp
			// as javaRecvReqTime, a request stamped 1000 and answered at 1040 gives a 40 ms round
			// trip.
			long javaRecvResTime = System.currentTimeMillis();
			Log.i("YCSDK", "ProtoMgrImpl::onPingSdkWithDataBinRes: javaRecvReqTime:" + javaRecvReqTime 
								+ ", cppRecvTime:" + cppRecvTime 
								+ ", javaRecvResTime:" + javaRecvResTime
								+ ", data len:" + (data == null ? 0 : data.length));
			
			SigBinFmtEvent.ProtoPingSdkWithDataBinRes res = new SigBinFmtEvent.ProtoPingSdkWithDataBinRes();
			res.javaRecvReqTime = javaRecvReqTime;
			res.javaRecvResTime = javaRecvResTime;
			res.cppRecvTime = cppRecvTime;
			res.binPayload = data;
			mHandler.notify2UIThreadWithMsgId(6, res);
		}
	}
	
	public int sendData2SrvName(String srvName, boolean reliable, int innerUri, byte[] msgBin) {
		return YYSdk.sendData2SrvName(srvName, reliable, innerUri, msgBin);
	}
	
	public int sendUserBroadcastMsg(int topSid, int subSid, int notifyType, byte[] msgBin) {
		return YYSdk.sendUserBroadcastMsg(topSid, subSid, notifyType, msgBin);
	}
	
	public int pingSdkWithDataBin(byte[] binData) {
		// The current time in milliseconds goes along as javaReqTime, so the response can be
		// measured against it.
		long ms = System.currentTimeMillis();
		Log.i("YCSDK", "ProtoMgrImpl::pingSdkWithDataBin: now:" + ms);
		return YYSdk.pingSdkWithDataBin(ms, binData);
	}
}
