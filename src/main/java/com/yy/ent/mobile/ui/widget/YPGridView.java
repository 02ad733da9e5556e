/*
 * A pull-to-refresh grid measured to its content's full height rather than the parent's limit.
 */
package com.yy.ent.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class YPGridView extends PullToRefreshGridView{

	public YPGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // MeasureSpec keeps the mode in the top two bits, so MAX_VALUE >> 2 is the largest size it
	    // can hold.
	    int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
