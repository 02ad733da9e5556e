/*
 * Reacts to the vertical pager being dragged past its first or last page, reloading the attention
 * list only when the fragment is inside MainActivity.
 */
package com.yy.ent.mobile.ui.follow;

import com.yy.ent.mobile.ui.MainActivity;
import com.yy.ent.mobile.ui.VerticalViewPager;
import com.yy.ent.show.ui.R;

final class PageEdgeListener implements VerticalViewPager.OnEdgeListener {
	final FollowFragment owner;

	PageEdgeListener(FollowFragment followfragment) {
		owner = followfragment;
	}

	@Override
	public final void onReachTop() {
		// Elsewhere, reaching the top only shows a toast and no loading takes place.
		if (!(owner.getActivity() instanceof MainActivity)) {
			owner.toast(R.string.str_follow_top);
			return;
		}
		owner.showLoading2();
		// Sets the refreshing flag before the load starts, so the result is handled as a refresh;
		// the bottom edge clears the flag and loads with false instead.
		owner.refreshing = true;
		owner.loadAttentionList(true);
	}

	@Override
	public final void onReachBottom() {
		if (!(owner.getActivity() instanceof MainActivity)) {
			owner.toast(R.string.str_follow_bottom);
			return;
		} else {
			owner.refreshing = false;
			owner.loadAttentionList(false);
			return;
		}
	}
}
