/*
 * Runs an ALI payment: a click asks for an order, and the "testtesttest" event brings back a pay
 * string. The string is wrapped as payInfo in a WxOrderInfo and handed to PaySdk with
 * PayPlatform.ALI. The outcome comes back through onPayResult.
 */
package com.yy.ent.show.ui.alipay;

import android.os.Bundle;
import android.widget.TextView;

import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ext.base.BaseActivity;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.mobile.service.PayService;
import com.yy.ent.show.ui.PayPlatform;
import com.yy.ent.show.ui.PaySdk;
import com.yy.ent.show.ui.R;
import com.yy.ent.show.ui.weixin.WxOrderInfo;

/**
 * 支付宝支付页：向服务端取订单，交给支付宝支付，并显示支付结果
 */
public class PayDemoActivity extends BaseActivity implements PaySdk.PayCallback {

	@Inject
	PayService payService;

	private PaySdk paySdk;
	private TextView resultView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_demo);
		paySdk = new PaySdk(this, this);
		resultView = (TextView) findViewById(R.id.pay_result);
		findViewById(R.id.pay_alipay).setOnClickListener(new DemoPayClickListener(this));
	}

	/** PayService.getPayByAli取到的订单 */
	@UIHandler("testtesttest")
	public void onAliOrder(String payUrl) {
		// For ALI, WxOrderInfo only carries payInfo; none of the other order fields are set.
		WxOrderInfo order = new WxOrderInfo();
		order.payInfo = payUrl;
		paySdk.pay(order, PayPlatform.ALI, this);
	}

	@Override
	public void onPayResult(PayPlatform platform, boolean paid, String resultStatus) {
		resultView.setText(paid ? R.string.pay_paid : R.string.pay_unpaid);
	}
}
