/*
 * Click handler for PayDemoActivity that calls getPayByAli(0.01) on the activity's payService each
 * time the view is clicked.
 */
package com.yy.ent.show.ui.alipay;

import android.view.View;

final class DemoPayClickListener implements View.OnClickListener
{
    final PayDemoActivity activity;

    DemoPayClickListener(PayDemoActivity va)
    {
        activity = va;
    }

    @Override
    final public void onClick(View view)
    {
        // 开始支付
        activity.payService.getPayByAli(0.01);
    }
}
