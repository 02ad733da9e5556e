/*
 * Click listener that finishes the given MessageActivity on any click of the bound view.
 */
package com.yy.ent.mobile.ui.message;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	BackClickListener(final MessageActivity activity) {
		this.activity = activity;
	}

	private final MessageActivity activity;

	@Override
	public final void onClick(final View v) {
		activity.finish();
	}
}
