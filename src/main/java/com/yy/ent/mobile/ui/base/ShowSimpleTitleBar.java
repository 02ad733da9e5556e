/*
 * Title bar that paints its background with the app theme color. Both constructors require an
 * AttributeSet, which layout inflation supplies.
 */
package com.yy.ent.mobile.ui.base;

import android.content.Context;
import android.util.AttributeSet;

import com.yy.ent.cherry.ext.ui.SimpleTitleBar;
import com.yy.ent.show.ui.R;

public class ShowSimpleTitleBar extends SimpleTitleBar {

	public ShowSimpleTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBg(R.color.app_theme);
	}

	public ShowSimpleTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBg(R.color.app_theme);
	}
}
