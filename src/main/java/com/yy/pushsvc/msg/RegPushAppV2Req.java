/*
 * Request type 11, sent by StateConnecting. Packs the app ID, device ID, account and ticket in the
 * order unpack reads them, with each null field going out as length -1.
 */
package com.yy.pushsvc.msg;

/**
 * Binds an account of an app to this device on the push server.
 */
public class RegPushAppV2Req extends Marshallable {
	public int mAppID;
	public byte[] mDeviceID;
	public String mAccount;
	public byte[] mTicket;

	public int getType() {
		return 11;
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
