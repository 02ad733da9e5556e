/*
 * Makes a ViewPager whose touch handling depends on touchEnabled. While it is false,
 * onInterceptTouchEvent and onTouchEvent both return false, so swiping does not page and pages
 * change through setCurrentItem.
 */
package com.yy.ent.mobile.ui.personal;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VideoViewPager extends ViewPager {
	// 是否可以进行滑动
	private boolean touchEnabled = false;

	public VideoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 不可滑动
	public final void disableSwipe() {
		touchEnabled = false;
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Returning false leaves the touch unhandled by the pager.
		return touchEnabled == true ? super.onTouchEvent(e) : false;
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Not intercepting lets child pages keep their own touches while swiping is off.
		return touchEnabled == true ? super.onInterceptTouchEvent(e) : false;
	}

}
