/*
 * Stand-in for the Alipay SDK's PayTask (not served; a billing service): every payment answers
 * not paid ("resultStatus={4000}"), unless a test has set another answer with setAnswer().
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	static final String NOT_PAID = "resultStatus={4000};memo={not paid};result={}";
	private static volatile String answer = NOT_PAID;

	public PayTask(Activity activity) {
	}

	/** For tests only: the result string the next payments answer (null: not paid again). */
	public static void setAnswer(String result) {
		answer = result == null ? NOT_PAID : result;
	}

	/** Blocks like the real call, and answers the payment's result string. */
	public String pay(String orderInfo, boolean showLoading) {
		// Ignores its arguments and returns at once; Alipay's pay runs the payment.
		return answer;
	}
}
