/*
 * Request type 14. Packs the app ID, the tag list (count 0 when null) and the ticket, in the order
 * unpack reads them back.
 */
package com.yy.pushsvc.msg;

import java.util.ArrayList;

/**
 * Removes tags of an app on this device.
 */
public class PushDelTagReq extends Marshallable {
	public int mAppID;
	public ArrayList<String> mTags;
	public byte[] mTicket;

	public int getType() {
		return 14;
	}

	@Override
	protected void pack() {
		pushInt(mAppID);
		pushStrings(mTags);
		pushBytes(mTicket);
	}

	@Override
	protected void unpack() {
		mAppID = popInt();
		mTags = popStrings();
		mTicket = popBytes();
	}
}
