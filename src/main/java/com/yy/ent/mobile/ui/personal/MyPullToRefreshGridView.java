/*
 * Gives the pull-to-refresh library a MyGridViewWithHeaderAndFooter as its refreshable view. It
 * forwards setAdapter and setOnItemClickListener to that grid, so callers get the header and
 * footer wrapping and item-relative click positions.
 */
package com.yy.ent.mobile.ui.personal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh holder of a MyGridViewWithHeaderAndFooter.
 */
public class MyPullToRefreshGridView extends PullToRefreshBase<MyGridViewWithHeaderAndFooter> {

	public MyPullToRefreshGridView(Context context) {
		super(context);
	}

	public MyPullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected MyGridViewWithHeaderAndFooter createRefreshableView(Context context, AttributeSet attrs) {
		// The layout attributes are passed on to the grid, so grid settings written in XML apply
		// to it.
		return new MyGridViewWithHeaderAndFooter(context, attrs);
	}

	public final void setAdapter(ListAdapter adapter) {
		// The adapter set here is the one the grid wraps with its headers and footers.
		getRefreshableView().setAdapter(adapter);
	}

	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
