/*
 * Service that only logs its lifecycle calls. onBind hands out a plain Binder with no methods of
 * its own, and onStartCommand returns whatever the base Service returns.
 */
package com.yy.ent.push;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.yy.ent.cherry.util.log.MLog;

public class NotificationService extends Service {
	private Binder binder = new Binder();
	@Override
	public void onCreate() {
		super.onCreate();
		MLog.info("NotificationService", "onCreate");
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MLog.info("NotificationService", "onStartCommand flags=%d,startId=%s", flags, startId);
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public IBinder onBind(Intent intent) {
		MLog.info("NotificationService", "onBind intent toString="+intent.toString());
		return binder;
	}
}
