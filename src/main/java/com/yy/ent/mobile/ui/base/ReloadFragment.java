/*
 * Inflates the reload status layout and routes every tap on its root view to a ReloadClickListener
 * bound to this fragment. canReload() is the shared throttle that decides whether a tap may start
 * a reload, and it keeps the time of the last accepted tap in lastReloadTime.
 */
package com.yy.ent.mobile.ui.base;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.ent.show.ui.R;

/**
 * Status view shown by ShowFragment.showReload(): a tap anywhere hands the retry to the host's
 * listener once the network check passes.
 */
public class ReloadFragment extends AbsStatusFragment {

	/** Taps closer together than this count as one. */
	private static final long RELOAD_INTERVAL = 1000L;

	/**
	 * Zero means no reload has been accepted yet, so the first call to canReload() passes.
	 */
	private long lastReloadTime = 0;

	public static ReloadFragment newInstance() {
		return new ReloadFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_reload, container, false);
		rootView.setOnClickListener(new ReloadClickListener(this));
		return rootView;
	}

	/**
	 * True at most once per RELOAD_INTERVAL, so repeated taps start one reload.
	 */
	boolean canReload() {
		long now = SystemClock.elapsedRealtime();
		// Example: a tap accepted at 5000 ms and a new tap at 5600 ms gives 600 < 1000, so the tap
		// is refused and the mark does not move; a tap at 6000 ms passes and becomes the new mark.
		if (lastReloadTime != 0 && now - lastReloadTime < RELOAD_INTERVAL) {
			return false;
		}
		lastReloadTime = now;
		return true;
	}
}
