/*
 * Retry handler returned by FansFragment.getRetryListener; a click puts the fragment back into
 * loading and requests the list through FansFragment.retry.
 */
package com.yy.ent.mobile.ui.fan;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {

	final FansFragment fragment;

	ReloadClickListener(FansFragment _fragment) {
		fragment = _fragment;
	}

	@Override
	public void onClick(View v) {
		FansFragment.retry(fragment);
	}

}
