/*
 * Click handler that starts ThirdLoginActivity from the held PayActivity by sending an explicit
 * Intent on every click.
 */
package com.yy.ent.show.ui;

import android.content.Intent;
import android.view.View;

import com.yy.ent.mobile.ui.login.ThirdLoginActivity;

final class LoginClickListener implements View.OnClickListener
{
	final PayActivity activity;

	LoginClickListener(PayActivity va)
	{
		activity = va;
	}

	@Override
	final public void onClick(View view)
	{
		Intent loginIntent = new Intent(activity, ThirdLoginActivity.class);
		activity.startActivity(loginIntent);
	}
}
