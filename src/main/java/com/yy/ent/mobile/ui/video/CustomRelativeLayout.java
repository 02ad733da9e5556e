/*
 * A RelativeLayout with a SizeChangedListener slot; measuring, layout and size changes go straight
 * to RelativeLayout.
 */
package com.yy.ent.mobile.ui.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout{
	
	public interface SizeChangedListener {
	}
	
	private SizeChangedListener sizeChangedListener;

	/**
	 * The only constructor takes an AttributeSet, so the view is built by XML inflation or by
	 * passing attributes explicitly.
	 */
	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// SizeChangedListener declares no methods, so this branch only copies the reference.
		if (sizeChangedListener != null) {
			SizeChangedListener listener = sizeChangedListener;
		}
	}
	
}
