/*
 * Click handler that finishes the PrivateMessageActivity it was built with, whichever view is
 * tapped.
 */
package com.yy.ent.mobile.ui.message;

import android.view.View;

final class ActivityCloseClick implements View.OnClickListener {

	final PrivateMessageActivity activity;

	ActivityCloseClick(PrivateMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
