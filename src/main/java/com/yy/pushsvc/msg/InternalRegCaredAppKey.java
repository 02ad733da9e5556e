/*
 * Plain public fields with no packing of their own; the sender fills both.
 */
package com.yy.pushsvc.msg;

/**
 * An app that registers with the service (event 200): its app key and ticket.
 */
public class InternalRegCaredAppKey {
	public int mAppKey;
	public byte[] mTicket;
}
