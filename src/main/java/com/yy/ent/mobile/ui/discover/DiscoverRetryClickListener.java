/*
 * Retry click handler for the discover fragment. It reloads through the same refreshData call as
 * pull-to-refresh, but does not check the network first.
 */
package com.yy.ent.mobile.ui.discover;

import android.view.View;

final class DiscoverRetryClickListener implements android.view.View.OnClickListener {

    final DiscoverFragment outer;

    DiscoverRetryClickListener(DiscoverFragment discoverFragment) {
        this.outer = discoverFragment;
    }

    @Override
    public final void onClick(View v) {
        outer.refreshData();
    }
}
