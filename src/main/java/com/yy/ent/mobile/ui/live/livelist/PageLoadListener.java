/*
 * Serves end-of-list paging: it advances the fragment's shared static page and requests that page
 * from the active phase, replays when callbackMode is set and live entries otherwise.
 */
package com.yy.ent.mobile.ui.live.livelist;

import com.yy.ent.cherry.ext.ui.EndlessListScrollListener;
import com.yy.ent.mobile.config.UriProvider;

final class PageLoadListener implements EndlessListScrollListener.EndlessListener {
    final MobileLiveListFragment fragment;

    PageLoadListener(MobileLiveListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadData() {
    }

    @Override
    public final boolean shouldLoadData() {
        // The counter is incremented before the request, so the first paging request after a
        // refresh or the phase switch asks for page 2.
        MobileLiveListFragment.page++;
        if (this.fragment.callbackMode) {
            this.fragment.loadLiveList(MobileLiveListFragment.page,
                    UriProvider.LIVE_CALL_BACK_LIST);
        } else {
            this.fragment.loadLiveList(MobileLiveListFragment.page,
                    UriProvider.LIVE_LIST_ACTION);
        }
        return false;
    }
}
