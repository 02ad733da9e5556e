/*
 * Message classes for the native layer. Their toString serializes every public field to JSON with
 * Gson, so the field names become the JSON keys.
 */
package com.privonix.protocol;

import com.google.gson.Gson;

/**
 * 发给原生层的消息，toString给出其JSON形式
 */
public class Messages {

	public static class Base {
		@Override
		public String toString() {
			// A new Gson is made on each call. Gson writes the fields of the runtime subclass, not
			// only those of Base.
			return new Gson().toJson(this);
		}
	}

	// 调试模式下登录指定的ap
	public static class Login extends Base {
		public String apName;
		public String apAddress;
		public String apOption;
		public int mode;

		public Login(String apName, String apAddress, String apOption, int mode) {
			this.apName = apName;
			this.apAddress = apAddress;
			this.apOption = apOption;
			this.mode = mode;
		}
	}

	// 系统信息
	public static class SystemInfo extends Base {
		public int platform;
		public int netType;
		public int mnc;
		public int mcc;
		public long appKey;
		public String deviceId;
		public String phoneModel;
		public String systemVer;
		public String macAddr;
		public String appVer;
		public String logFilePath;
		public long terminalType;
		public boolean enabled;
	}

	// 调试配置
	public static class DebugInfo extends Base {
		public int mode;
		public String apName;
		public String apAddress;
	}
}
