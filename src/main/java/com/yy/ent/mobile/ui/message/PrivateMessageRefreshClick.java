package com.yy.ent.mobile.ui.message;

import android.view.View;

/**
 * Refresh private message
 *
 */
final class PrivateMessageRefreshClick implements View.OnClickListener {

	/**
	 * Tapping the refresh control calls the fragment's onComplete.
	 */
	final PrivateMessageFragment fragment;

	PrivateMessageRefreshClick(PrivateMessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.onComplete();
	}
}
