/*
 * Small string checks: an empty test, IPv4 syntax and a stack-trace dump.
 */
package com.yy.pushsvc.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StringUtil {
	public static boolean isNullOrEmpty(String str) {
		return null == str || str.length() == 0;
	}

	/**
	 * A dotted IPv4 address: four numbers from 0 to 255.
	 */
	public static boolean isIp(String str) {
		if (isNullOrEmpty(str)) {
			return false;
		}
		// The -1 limit keeps trailing empty parts, so "1.2.3.4." splits into five parts and fails.
		String[] parts = str.split("\\.", -1);
		if (parts.length != 4) {
			return false;
		}
		for (String part : parts) {
			if (part.length() == 0 || part.length() > 3) {
				return false;
			}
			for (int i = 0; i < part.length(); i++) {
				if (!Character.isDigit(part.charAt(i))) {
					return false;
				}
			}
			if (Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}

	public static String exception2String(Exception exp) {
		if (null == exp) {
			// A null exception yields the text "null" rather than an empty string.
			return "null";
		}
		StringWriter sw = new StringWriter();
		exp.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
