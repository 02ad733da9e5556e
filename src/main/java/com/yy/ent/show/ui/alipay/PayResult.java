/*
 * Parses a raw payment result string, split on ";", into resultStatus and result; memo and unknown
 * items are ignored.
 */
package com.yy.ent.show.ui.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果：解析PayTask.pay返回的 resultStatus={..};memo={..};result={..} 字符串
 */
public final class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String item : rawResult.split(";")) {
			// resultStatus is tested first, because its items also start with "result" and would
			// otherwise fill result.
			if (item.startsWith("resultStatus")) {
				resultStatus = getValue(item, "resultStatus");
			} else if (item.startsWith("result")) {
				result = getValue(item, "result");
			}
		}
	}

	private static String getValue(String content, String key) {
		String prefix = key + "={";
		// lastIndexOf keeps inner braces: "result={a}b}" gives "a}b". A missing prefix or closing
		// brace gives null.
		int end = content.lastIndexOf("}");
		if (!content.startsWith(prefix) || end < prefix.length()) {
			return null;
		}
		return content.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
