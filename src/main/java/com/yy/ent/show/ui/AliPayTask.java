/*
 * Runnable that makes one blocking payment call through the Alipay SDK PayTask on the activity. It
 * then hands the raw result string to PaySdk's handler as a message.
 */
package com.yy.ent.show.ui;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

final class AliPayTask implements Runnable {
	final PaySdk paySdk;
	final Activity activity;
	final String payInfo;

	AliPayTask(PaySdk p, Activity a, String s) {
		this.paySdk = p;
		this.activity = a;
		this.payInfo = s;
	}

	@Override
	public final void run() {
		// 构造PayTask 对象
		PayTask alipay = new PayTask(activity);
		// 调用支付接口，获取支付结果
		String result = alipay.pay(this.payInfo, true);

		Message msg = new Message();
		// This must stay equal to PaySdk.SDK_PAY_FLAG (1), or the handler drops the result.
		msg.what = 1;
		msg.obj = result;
		paySdk.handler.sendMessage(msg);
	}
}
