/*
 * Click handler that shows a "fetching order" toast. It then calls getPayByWx with the fixed
 * amount 0.01 on the activity's payService.
 */
package com.yy.ent.show.ui;

import android.view.View;
import android.widget.Toast;

final class WxPayClickListener implements View.OnClickListener
{
	final PayActivity activity;

	WxPayClickListener(PayActivity va)
	{
		activity = va;
	}

	@Override
	final public void onClick(View view)
	{
		Toast.makeText(activity, "获取订单中...", Toast.LENGTH_SHORT).show();;
		activity.payService.getPayByWx(0.01);
	}
}
