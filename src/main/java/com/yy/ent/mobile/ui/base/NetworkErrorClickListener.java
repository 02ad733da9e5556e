/*
 * Click handler for a network-error view. When the network is not strictly available it shows the
 * not-capable toast; otherwise it forwards the click to the fragment's clickListener, if one is
 * set.
 */
package com.yy.ent.mobile.ui.base;

import android.view.View;

import com.yy.ent.cherry.ext.util.NetworkUtils;

final class NetworkErrorClickListener
		implements
		View.OnClickListener {
	final NetworkErrorFragment fragment;

	NetworkErrorClickListener(
			NetworkErrorFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		if (!NetworkUtils.isNetworkStrictlyAvailable(
				fragment.getActivity())) {
			NetworkErrorFragment.showNetworkNotCapableToast();
		} else if (fragment.clickListener != null) {
			fragment.clickListener.onClick(v);
		}
	}
}
