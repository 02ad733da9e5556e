/*
 * Click listener that finishes the given UserProxyActivity whenever the bound view is clicked.
 */
package com.yy.ent.mobile.ui.login;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	CloseClickListener(final UserProxyActivity activity) {
		this.activity = activity;
	}

	private final UserProxyActivity activity;

	@Override
	public final void onClick(final View v) {
		activity.finish();
	}
}
