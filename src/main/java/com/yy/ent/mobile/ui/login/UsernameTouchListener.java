/*
 * Touch listener that shows the cursor in LoginYyActivity's username field. It returns false so
 * normal touch handling continues.
 */
package com.yy.ent.mobile.ui.login;

import android.view.MotionEvent;
import android.view.View;

final class UsernameTouchListener implements View.OnTouchListener{
	UsernameTouchListener(final LoginYyActivity activity){
		this.activity = activity;
	}
	
	private final LoginYyActivity activity;
	
	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		activity.username.setCursorVisible(true);
		return false;
	}
}
