/*
 * Gives each message a pack and an unpack step over one shared buffer. marshall grows a
 * little-endian buffer while pack writes, then returns only the bytes written; unmarshall wraps
 * the given bytes so unpack can read them in the same order. The buffer exists only during one of
 * these calls, so the push and pop helpers work only from inside pack or unpack.
 */
package com.yy.pushsvc.msg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Packing shared by the push messages: little-endian numbers, byte strings and strings with a
 * 32-bit length (-1 for null), lists and maps with a 32-bit count.
 */
public abstract class Marshallable {
	private ByteBuffer buf;

	public byte[] marshall() {
		buf = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
		pack();
		// Sized from the write position before flip, so the result has no unused tail.
		byte[] out = new byte[buf.position()];
		buf.flip();
		buf.get(out);
		buf = null;
		return out;
	}

	public void unmarshall(byte[] data) {
		if (null == data) {
			return;
		}
		buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		unpack();
		buf = null;
	}

	protected abstract void pack();

	protected abstract void unpack();

	private void ensure(int n) {
		if (buf.remaining() < n) {
			// Grows to twice the old capacity plus the need. With capacity 256, 10 bytes left and
			// a 20-byte write, the new buffer holds 552. flip followed by put copies only the
			// bytes written so far and leaves the position just after them.
			ByteBuffer bigger = ByteBuffer.allocate((buf.capacity() + n) * 2).order(ByteOrder.LITTLE_ENDIAN);
			buf.flip();
			bigger.put(buf);
			buf = bigger;
		}
	}

	protected void pushInt(int v) {
		ensure(4);
		buf.putInt(v);
	}

	protected void pushLong(long v) {
		ensure(8);
		buf.putLong(v);
	}

	protected void pushBool(boolean v) {
		ensure(1);
		buf.put((byte) (v ? 1 : 0));
	}

	protected void pushBytes(byte[] v) {
		pushInt(null == v ? -1 : v.length);
		if (null != v) {
			ensure(v.length);
			buf.put(v);
		}
	}

	protected void pushString(String v) {
		// The length prefix counts UTF-8 bytes, not characters, so "é" goes out with length 2.
		pushBytes(null == v ? null : v.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	protected void pushStrings(List<String> v) {
		// A null list goes out as count 0 and comes back as an empty list, not null; maps behave
		// the same way.
		pushInt(null == v ? 0 : v.size());
		if (null != v) {
			for (String s : v) {
				pushString(s);
			}
		}
	}

	protected void pushMap(Map<String, String> v) {
		pushInt(null == v ? 0 : v.size());
		if (null != v) {
			for (Map.Entry<String, String> e : v.entrySet()) {
				pushString(e.getKey());
				pushString(e.getValue());
			}
		}
	}

	protected int popInt() {
		return buf.getInt();
	}

	protected long popLong() {
		return buf.getLong();
	}

	protected boolean popBool() {
		return buf.get() != 0;
	}

	protected byte[] popBytes() {
		int n = buf.getInt();
		// Any negative length reads as null, not only -1. A count or length larger than what is
		// left makes the get throw BufferUnderflowException.
		if (n < 0) {
			return null;
		}
		byte[] v = new byte[n];
		buf.get(v);
		return v;
	}

	protected String popString() {
		byte[] v = popBytes();
		return null == v ? null : new String(v, java.nio.charset.StandardCharsets.UTF_8);
	}

	protected ArrayList<String> popStrings() {
		int n = buf.getInt();
		ArrayList<String> v = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			v.add(popString());
		}
		return v;
	}

	protected Map<String, String> popMap() {
		int n = buf.getInt();
		// Built as a TreeMap, so keys come back sorted and a repeated key keeps its last value.
		Map<String, String> v = new TreeMap<String, String>();
		for (int i = 0; i < n; i++) {
			v.put(popString(), popString());
		}
		return v;
	}
}
