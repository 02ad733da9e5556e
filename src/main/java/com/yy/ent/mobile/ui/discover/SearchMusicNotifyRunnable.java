/*
 * Notifies SearchMusicActivity's adapter that its data changed, so the list rebinds from the
 * current items.
 */
package com.yy.ent.mobile.ui.discover;

final class SearchMusicNotifyRunnable implements Runnable {

    final SearchMusicActivity outer;

    SearchMusicNotifyRunnable(SearchMusicActivity outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.adapter.notifyDataSetChanged();
    }
}
