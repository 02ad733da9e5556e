/*
 * Private-message row click handler that holds its creating adapter; onClick has an empty body.
 */
package com.yy.ent.mobile.ui.message;

import android.view.View;

final class PrivateMessageItemClick implements View.OnClickListener {

	final PrivateMessageAdapter adapter;

	PrivateMessageItemClick(PrivateMessageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {

	}

}
