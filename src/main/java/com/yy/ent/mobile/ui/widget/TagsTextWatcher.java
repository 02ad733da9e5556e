/*
 * Text watcher whose only work is saving the input's text before each change into pendingText,
 * which removeLastTag reads to tell whether a delete hit an empty field.
 */
package com.yy.ent.mobile.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;

final class TagsTextWatcher implements TextWatcher {
	final TagsEditText editText;

	TagsTextWatcher(TagsEditText editText) {
		this.editText = editText;
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		this.editText.pendingText = s.toString();
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public final void afterTextChanged(Editable s) {
	}
}
