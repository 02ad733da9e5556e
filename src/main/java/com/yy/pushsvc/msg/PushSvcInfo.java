/*
 * Request type 10, the login request. pack writes the device facts, the token and the app key list
 * in one fixed order, and unpack mirrors it field for field.
 */
package com.yy.pushsvc.msg;

import java.util.ArrayList;

/**
 * The login of this device: who it is (token, device id, mac), what it runs and the app keys
 * it receives messages for. An empty token asks the server for a new one.
 */
public class PushSvcInfo extends Marshallable {
	public byte mPlatformID;
	public byte[] mDeviceModel;
	public int mCliVer;
	public long mLocalmaxbroadid;
	public String mBrand;
	public String mModel;
	public String mAndroidSDKVersion;
	public String mSystemVersion;
	public byte[] mTokenID;
	public byte[] mDeviceID;
	public byte[] mMac;
	/**
	 * Created empty so pack can take its size without a null check. unpack clears it before
	 * adding, so a reused object never keeps old keys.
	 */
	public ArrayList<Integer> mAppKeys = new ArrayList<Integer>();

	public int getType() {
		return 10;
	}

	@Override
	protected void pack() {
		// The byte is widened to a 4-byte int on the wire and unpack casts it back, so 2 goes out
		// as 02 00 00 00 and returns as 2.
		pushInt(mPlatformID);
		pushBytes(mDeviceModel);
		pushInt(mCliVer);
		pushLong(mLocalmaxbroadid);
		pushString(mBrand);
		pushString(mModel);
		pushString(mAndroidSDKVersion);
		pushString(mSystemVersion);
		pushBytes(mTokenID);
		pushBytes(mDeviceID);
		pushBytes(mMac);
		// A count, then one int per key: keys 3 and 7 go out as 2, 3, 7.
		pushInt(mAppKeys.size());
		for (Integer key : mAppKeys) {
			pushInt(key);
		}
	}

	@Override
	protected void unpack() {
		mPlatformID = (byte) popInt();
		mDeviceModel = popBytes();
		mCliVer = popInt();
		mLocalmaxbroadid = popLong();
		mBrand = popString();
		mModel = popString();
		mAndroidSDKVersion = popString();
		mSystemVersion = popString();
		mTokenID = popBytes();
		mDeviceID = popBytes();
		mMac = popBytes();
		mAppKeys.clear();
		for (int n = popInt(); n > 0; n--) {
			mAppKeys.add(popInt());
		}
	}
}
