/*
 * Click handler that opens the payment demo screen: each click builds an explicit Intent from the
 * held PayActivity to PayDemoActivity and starts it.
 */
package com.yy.ent.show.ui;

import android.content.Intent;
import android.view.View;

import com.yy.ent.show.ui.alipay.PayDemoActivity;

final class AliPayDemoClickListener implements View.OnClickListener
{
	final PayActivity activity;

	AliPayDemoClickListener(PayActivity va)
	{
		activity = va;
	}

	@Override
	final public void onClick(View view)
	{
		Intent intent = new Intent(activity, PayDemoActivity.class);
		activity.startActivity(intent);
	}
}
