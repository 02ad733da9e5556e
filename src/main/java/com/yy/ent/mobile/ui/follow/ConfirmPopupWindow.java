/*
 * Builds a full-screen, focusable popup from popup_confirm with an animated entry. The caller
 * passes one listener for both buttons and sets the text through setMessage().
 */
package com.yy.ent.mobile.ui.follow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yy.ent.show.ui.R;

/**
 * Question with confirm (R.id.comfir) and cancel (R.id.cancel); both go to one click listener,
 * which tells them apart by view id.
 */
public class ConfirmPopupWindow extends PopupWindow {

	private TextView messageView;

	public ConfirmPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		// The view is inflated with a null parent, so the layout root's own params are dropped and
		// the MATCH_PARENT sizes set below decide the window size.
		View contentView = LayoutInflater.from(context).inflate(R.layout.popup_confirm, null);
		messageView = (TextView) contentView.findViewById(R.id.confirm_message);
		contentView.findViewById(R.id.comfir).setOnClickListener(itemsOnClick);
		contentView.findViewById(R.id.cancel).setOnClickListener(itemsOnClick);

		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		// Focusable, so the popup receives key events such as back while it is shown.
		setFocusable(true);
		setAnimationStyle(R.style.popwindow_anim_style);
		// a background lets back and outside touches close the window
		setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * Works before or after the window is shown, because the TextView is bound once in the
	 * constructor.
	 */
	public void setMessage(String message) {
		messageView.setText(message);
	}
}
