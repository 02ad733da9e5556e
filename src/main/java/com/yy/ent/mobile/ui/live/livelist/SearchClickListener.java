/*
 * Search-button handler in the top bar: it starts the search activity from the fragment, then
 * reports the discovery_tab_search event by its enum name.
 */
package com.yy.ent.mobile.ui.live.livelist;

import android.view.View;

import com.yy.ent.mobile.ui.base.StaEvent;
import com.yy.ent.mobile.ui.discover.SearchMusicActivity;

final class SearchClickListener implements View.OnClickListener {
    final MobileLiveListFragment fragment;

    SearchClickListener(MobileLiveListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.startActivity(SearchMusicActivity.class);
        this.fragment.reportEvent(StaEvent.discovery_tab_search.name());
    }
}
