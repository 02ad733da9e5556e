/*
 * Endless-scroll hook for the member list: every shouldLoadData call forwards to the fragment's
 * callback.loadMore() and then returns false, while onLoadData does nothing.
 */
package com.yy.ent.mobile.ui.personal;

import com.yy.ent.cherry.ext.ui.EndlessListScrollListener;

final class MemberLoadListener implements EndlessListScrollListener.EndlessListener {
    final PersonalMemberListFragment fragment;

    MemberLoadListener(PersonalMemberListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean shouldLoadData() {
        fragment.callback.loadMore();
        return false;
    }

    @Override
    public final void onLoadData() {

    }
}
