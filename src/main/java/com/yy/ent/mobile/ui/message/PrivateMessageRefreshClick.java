package com.yy.ent.mobile.ui.message;

import android.view.View;

/**
 * Refresh private message
 *
 */
final class PrivateMessageRefreshClick implements View.OnClickListener {

	/**
	 * Tapping the refresh control reloads the first page.
	 */
	final PrivateMessageFragment fragment;

	PrivateMessageRefreshClick(PrivateMessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.refresh();
	}
}
