/*
 * A GridView that reports the height of all its rows, so it can sit inside another scrolling
 * container without scrolling itself.
 */
package com.yy.ent.mobile.ui.discover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid that sits inside a scrolling list: it measures all its rows instead of scrolling itself.
 */
public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is a huge size that still fits below the spec's mode bits.
		// AT_MOST with it lets the grid take the full height of its content.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
