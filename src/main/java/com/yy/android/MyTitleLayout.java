/*
 * Builds a horizontal title bar in code that is full width and 50dp high. It holds three text
 * views in this order: a left-aligned "取消" label, a larger centred title, and a bold right-aligned
 * label. Callers reach the three views through the getters to set text and add click handling.
 */
package com.yy.android;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.utils.R;

public class MyTitleLayout extends LinearLayout {

	private TextView mBack;
	private TextView mRight;
	private TextView mTitle;

	public MyTitleLayout(Context context) {
		super(context);

		setOrientation(LinearLayout.HORIZONTAL);
		int height = R.dipToPx(getContext(), 50);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));

		// back
		mBack = new TextView(context);
		// Text sizes are in scaled pixels, the default unit of setTextSize(float).
		float back_size = 20;
		mBack.setTextSize(back_size);
		mBack.setText("取消");
		mBack.setGravity(Gravity.LEFT);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// With WRAP_CONTENT widths, weight splits only the space left after each view takes its
		// own width, in the ratio 3:1:3 for back, title and right. For example, 70 px of spare
		// width gives 30, 10 and 30.
		layoutParams.weight = 3;
		this.addView(mBack, layoutParams);

		// title
		mTitle = new TextView(context);
		float title_size = 23;
		mTitle.setTextSize(title_size);
		mTitle.setGravity(Gravity.CENTER);
		layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;

		this.addView(mTitle, layoutParams);

		// right
		mRight = new TextView(context);
		float reg_size = 20;
		mRight.setTextSize(reg_size);
		mRight.setGravity(Gravity.RIGHT);
		mRight.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 3;
		this.addView(mRight, layoutParams);

	}

	/**
	 * All three views are created in the constructor, so the getters never return null.
	 */
	public TextView getBtnBack() {
		return mBack;
	}

	public TextView getTvTitle() {
		return mTitle;
	}

	/**
	 * The right label starts with no text; callers fill it in.
	 */
	public TextView getBtnRight() {
		return mRight;
	}

}
