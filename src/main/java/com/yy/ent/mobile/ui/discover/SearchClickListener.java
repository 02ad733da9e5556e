/*
 * Click handler for the discover tab's search entry. It opens SearchMusicActivity, then reports
 * the discovery_tab_search statistics event by its enum name.
 */
package com.yy.ent.mobile.ui.discover;

import android.view.View;

import com.yy.ent.mobile.ui.base.StaEvent;

final class SearchClickListener implements View.OnClickListener {

    final DiscoverFragment outer;

    SearchClickListener(DiscoverFragment outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(View v) {
        outer.startActivity(SearchMusicActivity.class);
        outer.reportEvent(StaEvent.discovery_tab_search.name());
    }
}
