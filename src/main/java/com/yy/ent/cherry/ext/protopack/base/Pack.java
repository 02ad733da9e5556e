/*
 * Appends little-endian ints, length-prefixed bytes and strings, and raw bytes to a growing
 * ByteBuffer; every put calls ensure first, and getBuffer copies out what has been written.
 */
package com.yy.ent.cherry.ext.protopack.base;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 *  "Protocol Idl" 序列化缓冲：小端字节序，写满时自动扩容
 */
public class Pack {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private ByteBuffer buffer;

	public Pack() {
		buffer = ByteBuffer.allocate(256);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
	}

	private void ensure(int more) {
		if (buffer.remaining() >= more) {
			return;
		}
		// Grows to double or to exactly what is needed, whichever is larger: capacity 256,
		// position 250 and 20 more give max(512, 270) = 512.
		int capacity = Math.max(buffer.capacity() * 2, buffer.position() + more);
		ByteBuffer bigger = ByteBuffer.allocate(capacity);
		bigger.order(ByteOrder.LITTLE_ENDIAN);
		// flip limits the copy to the bytes already written; the new buffer's position then equals
		// the old one, so writing continues in place.
		buffer.flip();
		bigger.put(buffer);
		buffer = bigger;
	}

	public Pack putInt(int value) {
		ensure(4);
		buffer.putInt(value);
		return this;
	}

	/** 2 字节长度前缀 + 数据 */
	public Pack putVarbin(byte[] data) {
		ensure(2 + data.length);
		// Lengths up to 65535 round-trip, since Unpack reads the prefix as unsigned.
		buffer.putShort((short) data.length);
		buffer.put(data);
		return this;
	}

	/** UTF-8 编码后按 varbin 写入 */
	public Pack putVarstr(String value) {
		return putVarbin(value == null ? new byte[0] : value.getBytes(UTF8));
	}

	/** 不带长度前缀，原样写入 */
	public Pack putFetch(byte[] data) {
		ensure(data.length);
		buffer.put(data);
		return this;
	}

	/**
	 * 返回恰好容纳已写字节的缓冲（position 0，limit 与 capacity 都等于长度）
	 */
	public ByteBuffer getBuffer() {
		byte[] out = new byte[buffer.position()];
		System.arraycopy(buffer.array(), 0, out, 0, out.length);
		ByteBuffer result = ByteBuffer.wrap(out);
		result.order(ByteOrder.LITTLE_ENDIAN);
		return result;
	}
}
