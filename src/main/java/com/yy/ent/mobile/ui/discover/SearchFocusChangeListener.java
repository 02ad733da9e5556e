/*
 * Focus listener for SearchMusicActivity's input. It hides the soft keyboard when the field loses
 * focus and does nothing when the field gains focus.
 */
package com.yy.ent.mobile.ui.discover;

import android.view.View;

final class SearchFocusChangeListener implements View.OnFocusChangeListener {

    final SearchMusicActivity outer;

    SearchFocusChangeListener(SearchMusicActivity outer) {
        this.outer = outer;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            outer.hideKeyboard();
        }
    }
}
