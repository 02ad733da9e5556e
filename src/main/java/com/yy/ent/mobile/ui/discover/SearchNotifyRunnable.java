/*
 * Calls notifyDataSetChanged on SearchMusicActivity's adapter so its list redraws from the
 * adapter's current items.
 */
package com.yy.ent.mobile.ui.discover;

final class SearchNotifyRunnable implements Runnable {

    final SearchMusicActivity outer;

    SearchNotifyRunnable(SearchMusicActivity outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.adapter.notifyDataSetChanged();
    }
}
