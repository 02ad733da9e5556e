/*
 * Reads the client version, then a string map of control entries; a count of 0 yields an empty
 * map, never null.
 */
package com.yy.pushsvc.msg;

import java.util.Map;

/**
 * Control message from the server (event 24) for one client version: StopProc, NotRestart,
 * NoCrashreport.
 */
public class PushEvtCtlInfo extends Marshallable {
	public int mCliVersion;
	public Map<String, String> mCtlInfos;

	@Override
	protected void pack() {
		pushInt(mCliVersion);
		pushMap(mCtlInfos);
	}

	@Override
	protected void unpack() {
		mCliVersion = popInt();
		mCtlInfos = popMap();
	}
}
