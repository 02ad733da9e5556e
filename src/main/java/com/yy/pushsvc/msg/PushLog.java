/*
 * Keeps the native bytes exactly as they came; nothing here decodes them.
 */
package com.yy.pushsvc.msg;

/**
 * A log line of the native side (event 100).
 */
public class PushLog {
	public byte[] log;
}
