/*
 * Key listener that sends a released delete key to removeLastTag.
 */
package com.yy.ent.mobile.ui.widget;

import android.view.KeyEvent;
import android.view.View;

final class TagsKeyListener implements View.OnKeyListener {
	final TagsEditText editText;

	TagsKeyListener(TagsEditText editText) {
		this.editText = editText;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		boolean updated = false;
		// Only the key-up of delete counts; it returns true only when a tag was removed, leaving
		// every other event to the EditText.
		if( keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_UP ) {
			updated = this.editText.removeLastTag();
		}

		return updated;
	}
}
