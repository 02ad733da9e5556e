/*
 * Text watcher that passes the field's whole text to SearchMusicActivity.search after every edit,
 * so each added or deleted character, including clearing the field, starts a new search.
 */
package com.yy.ent.mobile.ui.discover;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchMusicTextWatcher implements TextWatcher {

    final SearchMusicActivity outer;

    SearchMusicTextWatcher(SearchMusicActivity outer) {
        this.outer = outer;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        outer.search(s);
    }
}
