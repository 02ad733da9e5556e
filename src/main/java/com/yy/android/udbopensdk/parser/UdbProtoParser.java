/*
 * Turns unpacked server packets into objects. parse looks only at the outer uri: EXCHANGE_KEY_ACK
 * becomes ExchangeKeyAck, and COM_TRANS_MSG_ACK becomes ComTransMsgAck. The ComTransMsgAck
 * constructor unpacks its inner bytes again and passes them to parseResult, which chooses the
 * answer class by the inner uri. Every field is popped from the Unpack in a fixed order, so the
 * pop sequence mirrors the packet layout and must not be reordered.
 */
package com.yy.android.udbopensdk.parser;

import com.yy.android.udbopensdk.UdbProtoNative;
import com.yy.android.udbopensdk.callback.IUdbResult;
import com.yy.android.udbopensdk.entity.GetPicCodeAck;
import com.yy.android.udbopensdk.entity.LoginAck;
import com.yy.android.udbopensdk.entity.LoginAck2;
import com.yy.android.udbopensdk.entity.SMS2LoginResAck;
import com.yy.android.udbopensdk.entity.SendSMS4LoginResAck;
import com.yy.android.udbopensdk.entity.SendSmsCodeAck2;
import com.yy.android.udbopensdk.parser.UdbProtoParser.UdbProto.Type;

/**
 * 解析服务器发来的包：交换密钥应答，以及装着各业务应答的 COM_TRANS_MSG_ACK
 */
public class UdbProtoParser {

	public static abstract class UdbProto implements IProto {
		public enum Type {
			/**
			 * find matches on these numbers, so two constants must not share a value.
			 */
			EXCHANGE_KEY_REQ(0x0401), EXCHANGE_KEY_ACK(0x0402), COM_TRANS_MSG(0x0403), COM_TRANS_MSG_ACK(0x0404),
			SEND_SMS4LOGIN_REQ(0x0501), SEND_SMS4LOGIN_ACK(0x0502), SMS2LOGIN_REQ(0x0503), SMS2LOGIN_ACK(0x0504),
			LOGIN_REQ2(0x0505), LOGIN_ACK2(0x0506), SEND_SMS_CODE_ACK2(0x0508), GET_PIC_CODE_ACK(0x050a);

			public final int uri;

			Type(int uri) {
				this.uri = uri;
			}

			/**
			 * A linear search over the constants. An unknown uri gives null, which parse and
			 * parseResult both turn into a null result.
			 */
			public static Type find(int uri) {
				for (Type type : values()) {
					if (type.uri == uri) {
						return type;
					}
				}
				return null;
			}
		}

		private final Type type;

		UdbProto(Type type) {
			this.type = type;
		}

		@Override
		public Type getUri() {
			return type;
		}
	}

	public static class ExchangeKeyAck extends UdbProto {
		public enum Result {
			SUCCESS, FAIL
		}

		public Result result;
		public byte[] encrypted_rc4_key;

		ExchangeKeyAck(UdbProtoNative.Unpack up) {
			super(Type.EXCHANGE_KEY_ACK);
			// Any nonzero status counts as FAIL, and the key bytes are popped either way.
			result = up.popInt() == 0 ? Result.SUCCESS : Result.FAIL;
			encrypted_rc4_key = up.popBytes();
		}
	}

	public static class ComTransMsgAck extends UdbProto {
		public String srcModule;
		/** 内层应答，uri 不认识时为 null */
		public IUdbResult result;

		ComTransMsgAck(UdbProtoNative.Unpack up) {
			super(Type.COM_TRANS_MSG_ACK);
			srcModule = up.popString();
			// The payload is a nested packet. parseResult reads the uri of this new Unpack to
			// choose the answer type.
			result = parseResult(new UdbProtoNative.Unpack(up.popBytes()));
		}
	}

	/**
	 * Any other uri, including request types, gives null rather than an exception.
	 */
	public static IProto parse(UdbProtoNative.Unpack up) {
		Type type = Type.find(up.uri);
		if (type == Type.EXCHANGE_KEY_ACK) {
			return new ExchangeKeyAck(up);
		} else if (type == Type.COM_TRANS_MSG_ACK) {
			return new ComTransMsgAck(up);
		}
		return null;
	}

	/**
	 * Both SMS answers use the same int-then-string layout. The picture answer adds an id and the
	 * image bytes, and the two login answers share popLogin. Any other inner uri gives null.
	 */
	private static IUdbResult parseResult(UdbProtoNative.Unpack up) {
		Type type = Type.find(up.uri);
		if (type == Type.SEND_SMS4LOGIN_ACK) {
			SendSMS4LoginResAck ack = new SendSMS4LoginResAck();
			ack.resCode = up.popInt();
			ack.reason = up.popString();
			return ack;
		} else if (type == Type.SEND_SMS_CODE_ACK2) {
			SendSmsCodeAck2 ack = new SendSmsCodeAck2();
			ack.resCode = up.popInt();
			ack.reason = up.popString();
			return ack;
		} else if (type == Type.GET_PIC_CODE_ACK) {
			GetPicCodeAck ack = new GetPicCodeAck();
			ack.resCode = up.popInt();
			ack.reason = up.popString();
			ack.picId = up.popString();
			ack.pic = up.popBytes();
			return ack;
		} else if (type == Type.SMS2LOGIN_ACK) {
			return popLogin(new SMS2LoginResAck(), up);
		} else if (type == Type.LOGIN_ACK2) {
			return popLogin(new LoginAck2(), up);
		}
		return null;
	}

	/**
	 * The shared login layout is code, reason, yyuid, passport, token, context. The method fills
	 * and returns the object it is given, so the caller's subclass is kept.
	 */
	private static LoginAck popLogin(LoginAck ack, UdbProtoNative.Unpack up) {
		ack.resCode = up.popInt();
		ack.reason = up.popString();
		ack.yyuid = up.popLong();
		ack.passport = up.popString();
		ack.accessToken = up.popString();
		ack.context = up.popString();
		return ack;
	}
}
