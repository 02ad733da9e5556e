/*
 * Click handler that calls reload() on the MessageFragment it was built with.
 */
package com.yy.ent.mobile.ui.message;

import android.view.View;

final class MessageReloadClick implements View.OnClickListener {

	final MessageFragment fragment;

	MessageReloadClick(MessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.reload();
	}
}
