/*
 * Click handler for a no-data view. Without a strictly available network it shows the not-capable
 * toast; otherwise it passes the click on to the fragment's clickListener when that is set.
 */
package com.yy.ent.mobile.ui.base;

import android.view.View;

import com.yy.ent.cherry.ext.util.NetworkUtils;

final class NoDataClickListener
		implements
		View.OnClickListener {
	final NoDataFragment fragment;

	NoDataClickListener(NoDataFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		if (!NetworkUtils.isNetworkStrictlyAvailable(
				fragment.getActivity())) {
			NoDataFragment.showNetworkNotCapableToast();
		} else if (fragment.clickListener != null) {
			fragment.clickListener.onClick(v);
		}
	}
}
