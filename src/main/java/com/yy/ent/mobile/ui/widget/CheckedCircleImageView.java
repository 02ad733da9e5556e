/*
 * Circular image view with a two-state checked flag, where each state has its own image resource
 * and border: checked uses border colour 0, unchecked a grey border. check and uncheck swap the
 * image and border only when the state actually changes.
 */
package com.yy.ent.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.yy.ent.cherry.ext.image.CircleImageView;
import com.yy.ent.show.ui.R;

public class CheckedCircleImageView extends CircleImageView {
	private int checkedImageRes = 0;
	private int uncheckedImageRes = 0;
	private boolean checked = false;

	public CheckedCircleImageView(final Context context, final AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public CheckedCircleImageView(final Context context, final AttributeSet attributeSet, final int defaultStyle) {
		super(context, attributeSet, defaultStyle);
		// Attributes are read by position: index 0 is the checked image, 1 the unchecked image and
		// 2 the starting state, with 0 and false when missing.
		TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.CheckedCircleImageView);
		final int checked = ta.getResourceId(0, 0);
		final int unchecked = ta.getResourceId(1, 0);
		this.checked = ta.getBoolean(2, false);
		this.checkedImageRes = checked;
		this.uncheckedImageRes = unchecked;
		// Border width is the display density cut to an int, e.g. density 2.75 gives a 2 px
		// border.
		this.setBorderWidth((int)this.getResources().getDisplayMetrics().density);
		this.setBorderColor(this.checked ? 0 : Color.parseColor("#cccccc"));
		this.setImageResource(this.checked ? this.checkedImageRes : this.uncheckedImageRes);
		ta.recycle();
	}

	public final boolean isChecked() {
		return this.checked;
	}

	public final void check() {
		if( !this.checked ) {
			this.checked = true;
			this.setBorderColor(0);
			this.setImageResource(this.checkedImageRes);
		}
	}

	public final void uncheck() {
		if( this.checked ) {
			this.checked = false;
			this.setBorderColor(Color.parseColor("#cccccc"));
			this.setImageResource(this.uncheckedImageRes);
		}
	}
}
