/*
 * Keyboard action listener that commits the typed text as a tag when the Done action fires.
 */
package com.yy.ent.mobile.ui.widget;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class TagsEditorActionListener implements TextView.OnEditorActionListener {
	final TagsEditText editText;

	TagsEditorActionListener(TagsEditText editText) {
		this.editText = editText;
	}

	@Override
	public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		boolean updated = false;
		if( actionId == EditorInfo.IME_ACTION_DONE ) {
			updated = this.editText.addTag();

			// Focus is requested again only when a tag was added, and the action is reported
			// handled only in that case.
			if( updated ) {
				this.editText.inputEdit.requestFocus();
			}
		}

		return updated;
	}
}
