/*
 * Stand-in for ShareSDK's TitleLayout (not served): the title bar of its authorization page, a
 * back button followed by the title.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleLayout extends LinearLayout {
	private final ImageView btnBack;
	private final TextView tvTitle;

	public TitleLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		btnBack = new ImageView(context);
		tvTitle = new TextView(context);
		tvTitle.setGravity(Gravity.CENTER);
		addView(btnBack, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		addView(tvTitle, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
	}

	public ImageView getBtnBack() {
		return btnBack;
	}

	public TextView getTvTitle() {
		return tvTitle;
	}
}
