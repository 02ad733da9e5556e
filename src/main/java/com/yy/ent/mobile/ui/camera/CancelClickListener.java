/*
 * Handles the upload dialog's cancel button by calling the owner's stopPublish, which ends the
 * upload and the timeout timer.
 */
package com.yy.ent.mobile.ui.camera;

import android.view.View;

final class CancelClickListener implements View.OnClickListener{
	
	final UpdateManager owner;
	
	CancelClickListener(UpdateManager owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.stopPublish();
	}

}
