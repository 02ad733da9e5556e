/*
 * Touch listener that shows the cursor in LoginActivity's phone number field. It returns false so
 * the touch still reaches the field.
 */
package com.yy.ent.mobile.ui.login;

import android.view.MotionEvent;
import android.view.View;

final class PhoneTouchListener implements View.OnTouchListener{
	PhoneTouchListener(final LoginActivity activity){
		this.activity = activity;
	}
	
	private final LoginActivity activity;
	
	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		activity.phonenumber.setCursorVisible(true);
		return false;
	}
}
