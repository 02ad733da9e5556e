/*
 * Reads and writes a first-run flag and a per_cvodid string in the private SharedPreferences file
 * "yy_info". The preferences handle and editor are static and set only by init, so init must run
 * before any getter or setter; the lazily built instance carries no state of its own.
 */
package com.yy.ent.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;

public class YYPerferences {

	private static YYPerferences instance = null;

	private YYPerferences() {
	}

	private static SharedPreferences sp = null;
	private static SharedPreferences.Editor editor = null;

	public static YYPerferences getInstance() {
		if (instance == null) {
			synchronized (YYPerferences.class) {
				if (instance == null) {
					instance = new YYPerferences();
				}
			}
		}
		return instance;
	}

	public static void init(Context context) {
		sp = context.getSharedPreferences("yy_info",
				Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public void setFirstRun(boolean isFirst) {
		editor.putBoolean("first_run_app", isFirst);
		editor.commit();
	}

	public boolean getFirstRun() {
		// Defaults to false when the key was never written, so a fresh install reads as not first
		// run unless setFirstRun(true) was called.
		return sp.getBoolean("first_run_app", false);
	}

	public void setCvodid(String cvodid) {
		editor.putString("per_cvodid", cvodid);
		editor.commit();
	}

	public String getCvodid() {
		return sp.getString("per_cvodid", null);
	}
}
