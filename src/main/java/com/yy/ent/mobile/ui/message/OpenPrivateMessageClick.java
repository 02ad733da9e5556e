/*
 * Click handler that starts PrivateMessageActivity through the fragment's startActivity(Class)
 * helper, whichever view is tapped.
 */
package com.yy.ent.mobile.ui.message;

import android.view.View;

final class OpenPrivateMessageClick implements View.OnClickListener {

	final MessageFragment fragment;

	OpenPrivateMessageClick(MessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(PrivateMessageActivity.class);
	}

}
