/*
 * Grid view that measures itself at the height of its full content instead of a scrollable window,
 * while the width spec passes through unchanged.
 */
package com.yy.ent.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class FixGridView extends GridView {
	public FixGridView(final Context context, final AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public FixGridView(final Context context, final AttributeSet attributeSet, final int defaultStyle) {
		super(context, attributeSet, defaultStyle);
	}

	public FixGridView(final Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, final int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 with AT_MOST is the largest height bound a measure spec can
		// carry, so every row is measured and the parent's height spec is ignored.
		final int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
