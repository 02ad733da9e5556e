/*
 * Back-button handler that closes SearchMusicActivity by calling finish.
 */
package com.yy.ent.mobile.ui.discover;

import android.view.View;

final class SearchMusicBackClickListener implements android.view.View.OnClickListener {

    final SearchMusicActivity outer;

    SearchMusicBackClickListener(SearchMusicActivity outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(View v) {
        outer.finish();
    }
}
