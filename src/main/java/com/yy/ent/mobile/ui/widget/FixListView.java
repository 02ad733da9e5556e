/*
 * List view that measures at its full content height, like FixGridView, and also swallows move
 * events so the list never scrolls by itself.
 */
package com.yy.ent.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class FixListView extends ListView {
	public FixListView(final Context context, final AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public FixListView(final Context context, final AttributeSet attributeSet, final int defaultStyle) {
		super(context, attributeSet, defaultStyle);
	}

	@Override
	public boolean dispatchTouchEvent(final MotionEvent ev) {
		// A move event is reported as handled without being dispatched, so the list and its rows
		// only receive the other actions.
		return ev.getAction() == MotionEvent.ACTION_MOVE ? true : super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, final int heightMeasureSpec) {
		// The parent's height spec is replaced by the largest AT_MOST bound, so all rows are
		// measured.
		final int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
