package com.yy.ent.mobile.ui.login;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.Toast;

/**
 * Rejects any multi-char insertion that contains an emoji by restoring the text captured in
 * beforeTextChanged.
 */
final class EmojiInputWatcher implements TextWatcher{
	EmojiInputWatcher(final ContainsEmojiEditText editText){
		this.editText = editText;
	}
	
	private final ContainsEmojiEditText editText;
	
	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count,
			final int after) {
		// Skips the snapshot while restoring, so the rejected edit never becomes the text to
		// restore to.
		if (!editText.restoringText) {
			editText.lastSelection = editText.getSelectionEnd();
			editText.lastText = s.toString();
		}
	}
	
	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		if (!editText.restoringText) {
			// Ignore if fewer than two characters were inserted
			if (count < 2) {
				return;
			}
			// The insert starts at the start offset reported for this change. For example, with
			// start 3 and count 2, chars 3 to 4 are checked.
			int end = start + count;
			// Check if change within bounds of text
			if (s.length() < end || end < start) {
				return;
			}
			// Check if change contains an emoji, restore old text if true
			final CharSequence insert = s.subSequence(start, start + count);
			if (ContainsEmojiEditText.containsEmoji(insert.toString())) {
				// setText re-enters this watcher, so the flag makes that nested call clear the
				// flag and do nothing else.
				editText.restoringText = true;
				Toast.makeText(editText.context, "不支持输入Emoji表情符号", 0).show();
				editText.setText(editText.lastText);
				final CharSequence text = editText.getText();
				if (!(text instanceof Spannable)) {
					return;
				}
				// Puts the caret at the end after the text is restored.
				Selection.setSelection((Spannable) text, text.length());
			}
		} else {
			editText.restoringText = false;
		}
	}
	
	@Override
	public final void afterTextChanged(final Editable s) {
	}
}
