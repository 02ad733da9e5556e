/*
 * Request type 12, with the same layout as the bind request: app ID, device ID, account and
 * ticket, each null field going out as length -1.
 */
package com.yy.pushsvc.msg;

/**
 * Removes the binding of an account of an app from this device.
 */
public class UnRegPushAppV2Req extends Marshallable {
	public int mAppID;
	public byte[] mDeviceID;
	public String mAccount;
	public byte[] mTicket;

	public int getType() {
		return 12;
	}

	@Override
	protected void pack() {
		pushInt(mAppID);
		pushBytes(mDeviceID);
		pushString(mAccount);
		pushBytes(mTicket);
	}

	@Override
	protected void unpack() {
		mAppID = popInt();
		mDeviceID = popBytes();
		mAccount = popString();
		mTicket = popBytes();
	}
}
