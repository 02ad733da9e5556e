/*
 * Runs on the manager's handler once the timeout counter reaches its limit; it stops the upload
 * and shows a long toast with the update_timeout string.
 */
package com.yy.ent.mobile.ui.camera;

import android.content.res.Resources;
import android.widget.Toast;

import com.yy.ent.show.ui.R;

final class TimeoutRunnable implements Runnable{
	final TimeoutTask task;
	
	TimeoutRunnable(TimeoutTask task){
		this.task = task;
	}

	@Override
	public void run() {
		task.owner.stopPublish();
		Resources res = task.owner.activity.getResources();
		Toast.makeText(task.owner.activity.getBaseContext(),res.getString(R.string.update_timeout), Toast.LENGTH_LONG).show();
	}
	
}
