/*
 * Each callback receives an opaque context byte array and a raw binary payload; the interface
 * fixes only the routing values passed alongside them, and decoding and thread hand-off are left
 * to the implementer.
 */
package com.zalvinor.base;

/**
 * 原生层回调接口，YYSdk把原生层上报的数据转给实现者（ProtoMgrImpl）
 */
public interface IYYAPICallback {
	void onEvent(byte[] msg);

	void onSrvNameData(byte[] context, String srvName, int innerUri, byte[] data);

	void onBroadcastMsg(byte[] context, int service, byte[] data);

	void onUnicastMsg(byte[] context, int service, int innerUri, byte[] data);

	void onUserBroadcastMsg(byte[] context, long from, int topSid, int subSid, int notifyType, byte[] data);

	void onBroadcastReliableMsg(byte[] context, int service, byte[] data);

	void onPingSdkWithDataBinRes(long javaReqTime, long cppRecvReqTime, byte[] binData);
}
