/*
 * Reads a fixed header of msgID, appKey, msgType and uid, in that order, then a length-prefixed
 * body that stays packed. Whoever handles the message unpacks msgBody according to msgType.
 */
package com.yy.pushsvc.msg;

/**
 * One message from the push server (event 2): msgBody holds an InternalServiceBroadcastMsg for
 * app messages and broadcasts (appKey 0), or the type's own body for the special types.
 */
public class PushMessage extends Marshallable {
	public long msgID;
	public int appKey;
	public int msgType;
	public long uid;
	public byte[] msgBody;

	@Override
	protected void pack() {
		pushLong(msgID);
		pushInt(appKey);
		pushInt(msgType);
		pushLong(uid);
		pushBytes(msgBody);
	}

	@Override
	protected void unpack() {
		msgID = popLong();
		appKey = popInt();
		msgType = popInt();
		uid = popLong();
		msgBody = popBytes();
	}
}
