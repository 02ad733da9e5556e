/*
 * Lays out the visible VideoViewLayout children: each size change posts a ReArrangeRunnable that
 * calls reArrageLayout, which gives one visible child the whole area and two visible children a
 * half each.
 */
package com.yy.ent.mobile.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.LinkedList;
import java.util.List;

public class DoubleLayout extends RelativeLayout {
	public DoubleLayout(Context context) {
		super(context);
	}

	public DoubleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DoubleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Posted so it runs after the current layout pass, when getWidth and getHeight report the
		// new size.
		this.post(new ReArrangeRunnable(this));
	}
	
	public void reArrageLayout() {
		int w = getWidth();
		int h = getHeight();
		// Before the first layout the size is zero and nothing changes.
		if (w <= 0 || h<=0) {
			return;
		}
		// Only visible VideoViewLayout children count; with zero, or with three or more, no layout
		// params change.
		int count = getChildCount();
		List<VideoViewLayout> vvls = new LinkedList<VideoViewLayout>();
		for (int i=0; i<count; ++i) {
			if (getChildAt(i) instanceof VideoViewLayout) {
				VideoViewLayout vvl = (VideoViewLayout)getChildAt(i);
				if (vvl.getVisibility() == View.VISIBLE) {
					vvls.add(vvl);
				}
			}
		}
		
		// one visible view fills the layout, two share it side by side
		if (vvls.size() == 1) {
			adjustSize(vvls.get(0), w, h, 0, true);
		} else if (vvls.size() == 2) {
			adjustSize(vvls.get(0), w, h, 0, false);
			adjustSize(vvls.get(1), w, h, 1, false);
		}
	}
	
	private void adjustSize(VideoViewLayout vvl, int w, int h, int row,
			boolean isFullScreen) {
		LayoutParams lp = (LayoutParams) vvl.getLayoutParams();
		if (isFullScreen) {
			lp.topMargin = 0;
			lp.bottomMargin = 0;
			lp.leftMargin = 0;
			lp.rightMargin = 0;
			lp.width = w;
			lp.height = h;
		} else {
			lp.topMargin = 0;
			lp.bottomMargin = 0;
			// With w = 1080, row 0 gets leftMargin 0 and rightMargin 540, and row 1 gets the
			// reverse; both are 540 wide.
			lp.leftMargin = w*row / 2;
			lp.rightMargin = w*(1-row) / 2;
			lp.width = w / 2;
			lp.height = h;
		}

		vvl.setLayoutParams(lp);
	}
}
