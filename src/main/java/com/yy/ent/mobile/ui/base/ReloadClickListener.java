/*
 * Click handler for a reload view. It acts only when the fragment allows reloading, then either
 * shows the not-capable toast or forwards the click to the fragment's clickListener.
 */
package com.yy.ent.mobile.ui.base;

import android.view.View;

import com.yy.ent.cherry.ext.util.NetworkUtils;

final class ReloadClickListener implements View.OnClickListener {
	final ReloadFragment fragment;

	ReloadClickListener(ReloadFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// When canReload is false the click is ignored entirely, and no network toast appears
		// either.
		if (fragment.canReload()) {
			if (!NetworkUtils
					.isNetworkStrictlyAvailable(fragment.getActivity())) {
				ReloadFragment.showNetworkNotCapableToast();
			} else if (fragment.clickListener != null) {
				fragment.clickListener.onClick(v);
			}
		}
	}
}
