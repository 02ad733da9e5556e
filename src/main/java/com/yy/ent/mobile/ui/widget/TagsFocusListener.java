/*
 * Focus listener that commits the typed text as a tag when the input loses focus, ignoring the
 * addTag result.
 */
package com.yy.ent.mobile.ui.widget;

import android.util.Log;
import android.view.View;

final class TagsFocusListener implements View.OnFocusChangeListener {
	final TagsEditText editText;

	TagsFocusListener(TagsEditText editText) {
		this.editText = editText;
	}

	@Override
	public final void onFocusChange(View view, boolean focused) {
		Log.d(TagsEditText.TAG, "onFocusChange(), hasFocus=" + focused);
		if( !focused ) {
			this.editText.addTag();
		}
	}
}
