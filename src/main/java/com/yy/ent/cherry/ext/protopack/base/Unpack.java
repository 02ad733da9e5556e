/*
 * Reads values back in the order and little-endian layout Pack writes them, advancing the given
 * buffer's position.
 */
package com.yy.ent.cherry.ext.protopack.base;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 *  "Protocol Idl" 反序列化：按 Pack 的格式（小端）依次读出
 */
public class Unpack {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final ByteBuffer oriBuffer;

	public Unpack(ByteBuffer buffer) {
		oriBuffer = buffer;
		// Sets the byte order on the caller's own buffer.
		oriBuffer.order(ByteOrder.LITTLE_ENDIAN);
	}

	public ByteBuffer getOriBuffer() {
		return oriBuffer;
	}

	/** 无符号 32 位整数 */
	public long popUInt() {
		// Masked to unsigned, so bytes FF FF FF FF read as 4294967295, not -1.
		return oriBuffer.getInt() & 0xFFFFFFFFL;
	}

	public byte[] popVarbin() {
		int length = oriBuffer.getShort() & 0xFFFF;
		return popFetch(length);
	}

	public String popVarstr() {
		return new String(popVarbin(), UTF8);
	}

	public byte[] popFetch(int length) {
		byte[] data = new byte[length];
		// Throws BufferUnderflowException when fewer than length bytes remain.
		oriBuffer.get(data);
		return data;
	}
}
