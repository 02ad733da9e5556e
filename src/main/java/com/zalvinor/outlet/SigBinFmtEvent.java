/*
 * Plain data holders, one per kind of native report, with public mutable fields and no validation;
 * context is an opaque byte array and binPayload the undecoded body.
 */
package com.zalvinor.outlet;

/**
 * 原生层上报的二进制格式消息，由ProtoMgrImpl填充后交给YYHandler
 */
public class SigBinFmtEvent {

	// 服务名透传数据
	public static class SigBinSrvNameData {
		public byte[] context;
		public String srvName;
		public int innerUri;
		public byte[] binPayload;
	}

	// 广播
	public static class SigBinBroadcastMsg {
		public byte[] context;
		public int svcType;
		public byte[] binPayload;
	}

	// 可靠广播
	public static class SigBinBroadcastReliableMsg {
		/**
		 * Same fields as SigBinBroadcastMsg; the two kinds are told apart only by class.
		 */
		public byte[] context;
		public int svcType;
		public byte[] binPayload;
	}

	// 单播
	public static class SigBinUnicastMsg {
		public byte[] context;
		public int svcType;
		public int innerUri;
		public byte[] binPayload;
	}

	// 用户广播
	public static class UserBroadcastMsg {
		public byte[] context;
		public long from;
		public int topSid;
		public int subSid;
		public int svcType;
		public byte[] binPayload;
	}

	// Ping结果
	public static class ProtoPingSdkWithDataBinRes {
		public long javaRecvReqTime;
		public long javaRecvResTime;
		public long cppRecvTime;
		public byte[] binPayload;
	}
}
