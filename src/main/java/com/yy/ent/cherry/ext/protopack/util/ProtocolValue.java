/*
 * Packs a length into the low 28 bits and a protocol into the high four bits: combine(100, 2)
 * gives 0x20000064.
 */
package com.yy.ent.cherry.ext.protopack.util;

/**
 * 协议头的长度字：低 28 位为包长度，高 4 位为协议类型
 */
public class ProtocolValue {

	private static final int LENGTH_BITS = 28;
	private static final int LENGTH_MASK = (1 << LENGTH_BITS) - 1;

	public static int combine(int length, int protocol) {
		return (protocol << LENGTH_BITS) | (length & LENGTH_MASK);
	}
}
