/*
 * Handles clicks in LoginNextActivity's action dialog. It always dismisses the dialog first, then
 * calls cutReal for btn_delete or createReal for btn_reset. Any other id only dismisses.
 */
package com.yy.ent.mobile.ui.login;

import android.view.View;

import com.yy.ent.show.ui.R;

final class LoginNextClickListener implements View.OnClickListener{
	LoginNextClickListener(final LoginNextActivity activity){
		this.activity = activity;
	}
	
	private final LoginNextActivity activity;
	
	@Override
	public final void onClick(final View v) {
		activity.actionDialog.dismiss();
		switch (v.getId()) {
		case R.id.btn_delete:
			activity.cutReal();
			break;
		case R.id.btn_reset:
			activity.createReal();
			break;
		default:
			break;
		}
	}
}
