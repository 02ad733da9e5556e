/*
 * An EditText that attaches an EmojiInputWatcher when constructed and provides the character check
 * that watcher runs on inserts.
 */
package com.yy.ent.mobile.ui.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ContainsEmojiEditText extends EditText {
	Context context;
	
	public ContainsEmojiEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		addEmojiWatcher();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		addEmojiWatcher();
	}
	
	private void addEmojiWatcher() {
		addTextChangedListener(new EmojiInputWatcher(this));	
	}

	/**
	 * Returns true at the first char outside the listed ranges. Surrogate halves (0xD800 to
	 * 0xDFFF) fall outside them, so any character above U+FFFF counts, which covers most emoji.
	 * Empty input gives false, and a null string throws.
	 */
	public static boolean containsEmoji(String s) {
		int len = s.length();
		for (int i = 0; i < len; i++) {
			char hs = s.charAt(i);
			if (!((hs == 0x0) || (hs == 0x9) || (hs == 0xA) || (hs == 0xD)
					|| ((hs >= 0x20) && (hs <= 0xD7FF))
					|| ((hs >= 0xE000) && (hs <= 0xFFFD))
					|| ((hs >= 0x10000) && (hs <= 0x10FFFF)))) {
				return true;
			} 
		}
		return false;
	}
	
	int lastSelection;
	String lastText;
	/**
	 * The watcher sets this just before it reverts to lastText, so the change fired by its own
	 * setText is skipped.
	 */
	boolean restoringText;
}
