/*
 * Packs the app ID, account and result code. The body carries no type, so StateConnecting picks
 * bind, unbind, set-tag or del-tag handling from the event number alone.
 */
package com.yy.pushsvc.msg;

/**
 * The server's answer to a bind, unbind, set-tag or del-tag request of an app (events 5 to 8).
 */
public class PushResult extends Marshallable {
	public int mAppID;
	public String mAccount;
	public int mResult;

	@Override
	protected void pack() {
		pushInt(mAppID);
		pushString(mAccount);
		pushInt(mResult);
	}

	@Override
	protected void unpack() {
		mAppID = popInt();
		mAccount = popString();
		mResult = popInt();
	}
}
