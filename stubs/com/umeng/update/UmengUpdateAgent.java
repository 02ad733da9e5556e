/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent (not served). There is no update server
 * here: the newest published version is the one setLatestVersion() put on this stand-in (none: the
 * installed one). update() compares it with the installed version and, on the main thread, shows
 * the update prompt when there is a newer one (a plain dialog with the offered version), then
 * tells the listener.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public final class UmengUpdateAgent {
	private static final int STATUS_UPDATE = 0;
	private static final int STATUS_NO_UPDATE = 1;
	private static volatile UmengUpdateListener listener;
	private static volatile int latestCode = -1;
	private static volatile String latestName;

	private UmengUpdateAgent() {
	}

	/** The version the update server would offer. */
	public static void setLatestVersion(int versionCode, String versionName) {
		latestCode = versionCode;
		latestName = versionName;
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(final Context context) {
		int installed;
		try {
			installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			installed = 0;
		}
		final UpdateResponse response = new UpdateResponse(latestCode > installed, latestCode, latestName);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (response.hasUpdate) {
					new AlertDialog.Builder(context).setTitle("New version")
							.setMessage("Version " + response.version + " is out.")
							.setPositiveButton(android.R.string.ok, null).show();
				}
				UmengUpdateListener l = listener;
				if (l != null) {
					l.onUpdateReturned(response.hasUpdate ? STATUS_UPDATE : STATUS_NO_UPDATE, response);
				}
			}
		});
	}
}
