/*
 * Read as a result code, then a length-prefixed token. A length of -1 leaves tokenID null, and
 * StateConnecting then leaves its token unchanged.
 */
package com.yy.pushsvc.msg;

/**
 * The server's answer to a login (event 1): 200 with the device's token, else an error code.
 */
public class PushLoginRes extends Marshallable {
	public int resCode;
	public byte[] tokenID;

	@Override
	protected void pack() {
		pushInt(resCode);
		pushBytes(tokenID);
	}

	@Override
	protected void unpack() {
		resCode = popInt();
		tokenID = popBytes();
	}
}
