/*
 * Request type 13. The append flag is written as one byte between the tag list and the ticket, so
 * pack and unpack must keep that order. A null tag list goes out as count 0.
 */
package com.yy.pushsvc.msg;

import java.util.ArrayList;

/**
 * Sets tags of an app on this device, added to the tags it has or in their place.
 */
public class PushSetTagReq extends Marshallable {
	public int mAppID;
	public ArrayList<String> mTags;
	public boolean mAppend;
	public byte[] mTicket;

	public int getType() {
		return 13;
	}

	@Override
	protected void pack() {
		pushInt(mAppID);
		pushStrings(mTags);
		pushBool(mAppend);
		pushBytes(mTicket);
	}

	@Override
	protected void unpack() {
		mAppID = popInt();
		mTags = popStrings();
		mAppend = popBool();
		mTicket = popBytes();
	}
}
