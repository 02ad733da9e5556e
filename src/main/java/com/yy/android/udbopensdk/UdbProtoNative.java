/*
 * Encodes outgoing UDB packets and decodes incoming ones. Pack collects typed fields little-endian
 * into a body, and toPacket puts the header in front. Unpack checks the length field against the
 * array, reads uri, skips res, and then hands out fields in the order they were written.
 * nativeParse lets UdbProtoParser read an Unpack and turns any runtime error from a short or
 * malformed packet into null.
 */
package com.yy.android.udbopensdk;

import com.yy.android.udbopensdk.parser.IProto;
import com.yy.android.udbopensdk.parser.UdbProtoParser;
import com.yy.android.udbopensdk.parser.UdbProtoParser.UdbProto.Type;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * UDB 协议打包与解包。
 * 包格式（小端）：uint32 包长（含包头）| uint32 uri | uint16 res(200) | 包体；
 * 包体里 String 为 uint16 长度 + UTF-8，byte[] 为 uint32 长度 + 内容，int/long 为定长。
 * 交换密钥之后，包长之后的部分用 EncryptCipher 加密（见 SocketThread）。
 */
public class UdbProtoNative {
	/**
	 * The header is 4 bytes of length, 4 bytes of uri and 2 bytes of res.
	 */
	public static final int HEADER_SIZE = 10;
	public static final short RES_OK = 200;

	public static byte[] toExchangeKeyReq(byte[] e, byte[] n) {
		return new Pack(Type.EXCHANGE_KEY_REQ).putBytes(e).putBytes(n).toPacket();
	}

	/**
	 * 把一个内层请求包发给服务器上名为 dstModule 的模块
	 */
	public static byte[] toComTransMsg(String dstModule, byte[] payload) {
		return new Pack(Type.COM_TRANS_MSG).putString(dstModule).putString(UdbConfig.INSTANCE.getAppId())
				.putString(UdbConfig.INSTANCE.getVerStr()).putBytes(payload).toPacket();
	}

	/**
	 * @return 解出的协议，包不完整或 uri 不认识时为 null
	 */
	public static IProto nativeParse(byte[] packet) {
		try {
			return UdbProtoParser.parse(new Unpack(packet));
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static class Pack {
		private final ByteArrayOutputStream body = new ByteArrayOutputStream();
		private final int uri;

		public Pack(Type type) {
			this.uri = type.uri;
		}

		private Pack put(ByteBuffer buffer) {
			// Copies only the bytes actually put, up to position, not the whole backing array.
			body.write(buffer.array(), 0, buffer.position());
			return this;
		}

		private static ByteBuffer buffer(int size) {
			return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
		}

		public Pack putInt(int value) {
			return put(buffer(4).putInt(value));
		}

		public Pack putLong(long value) {
			return put(buffer(8).putLong(value));
		}

		public Pack putString(String value) {
			byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
			// The length is cast to short, so it holds strings of up to 65535 UTF-8 bytes. A null
			// string is sent as length 0, the same as an empty one.
			put(buffer(2).putShort((short) bytes.length));
			body.write(bytes, 0, bytes.length);
			return this;
		}

		public Pack putBytes(byte[] value) {
			byte[] bytes = value == null ? new byte[0] : value;
			put(buffer(4).putInt(bytes.length));
			body.write(bytes, 0, bytes.length);
			return this;
		}

		public byte[] toPacket() {
			// The total length includes the header: a 6-byte body gives a 16-byte packet whose
			// first int is 16.
			ByteBuffer packet = buffer(HEADER_SIZE + body.size());
			packet.putInt(HEADER_SIZE + body.size()).putInt(uri).putShort(RES_OK).put(body.toByteArray());
			return packet.array();
		}
	}

	public static class Unpack {
		private final ByteBuffer buffer;
		public final int uri;

		public Unpack(byte[] packet) {
			buffer = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
			int length = buffer.getInt();
			// A length field that differs from the array size rejects the packet, and nativeParse
			// turns that into null.
			if (length != packet.length) {
				throw new IllegalArgumentException("bad packet length " + length);
			}
			uri = buffer.getInt();
			// Skips res without checking its value.
			buffer.getShort();
		}

		public int popInt() {
			return buffer.getInt();
		}

		public long popLong() {
			return buffer.getLong();
		}

		public String popString() {
			// & 0xffff reads the length as unsigned, so lengths above 32767 come out right.
			byte[] bytes = new byte[buffer.getShort() & 0xffff];
			buffer.get(bytes);
			return new String(bytes, StandardCharsets.UTF_8);
		}

		public byte[] popBytes() {
			// A length larger than what remains makes get throw BufferUnderflowException, and a
			// negative one makes the array allocation throw. Both are runtime errors that
			// nativeParse catches.
			byte[] bytes = new byte[buffer.getInt()];
			buffer.get(bytes);
			return bytes;
		}
	}
}
