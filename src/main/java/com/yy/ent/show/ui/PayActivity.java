/*
 * Entry page for payment tests: buttons start a PayPlatform.WEIXIN order, open the ALI demo page,
 * or run login. The order for WEIXIN arrives as the "testtest" event, is copied into a WxOrderInfo
 * and passed to PaySdk. PaySdk reports back through onPayResult, which shows whether payment went
 * through.
 */
package com.yy.ent.show.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ext.base.BaseActivity;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.mobile.service.PayService;
import com.yy.ent.show.ui.weixin.WxOrderInfo;

/**
 * 支付页：微信支付、支付宝支付页和第三方登录入口，显示微信支付结果
 */
public class PayActivity extends BaseActivity implements PaySdk.PayCallback {

	@Inject
	PayService payService;

	private PaySdk paySdk;
	private TextView resultView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		// The activity is both the context and the PayCallback; the same callback is passed again
		// with each pay call.
		paySdk = new PaySdk(this, this);
		resultView = (TextView) findViewById(R.id.pay_result);
		findViewById(R.id.pay_weixin).setOnClickListener(new WxPayClickListener(this));
		findViewById(R.id.pay_alipay).setOnClickListener(new AliPayDemoClickListener(this));
		findViewById(R.id.pay_login).setOnClickListener(new LoginClickListener(this));
	}

	/** PayService.getPayByWx取到的微信订单 */
	@UIHandler("testtest")
	public void onWxOrder(String sign, String timestamp, String noncestr, String partnerid,
			String prepayid, String packageStr, String packageValue) {
		// The event's string parameters are copied into the order fields by position, so their
		// order must match the sender's.
		WxOrderInfo order = new WxOrderInfo();
		order.sign = sign;
		order.timeStamp = timestamp;
		order.nonceStr = noncestr;
		order.partnerId = partnerid;
		order.prepayId = prepayid;
		paySdk.pay(order, PayPlatform.WEIXIN, this);
	}

	@Override
	public void onPayResult(PayPlatform platform, boolean paid, String resultStatus) {
		// The text depends only on the paid flag; the platform and the raw status are not shown.
		resultView.setText(paid ? R.string.pay_paid : R.string.pay_unpaid);
	}
}
