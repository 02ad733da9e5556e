/*
 * Editor-action listener for SearchActivity's input. On the search action it only shows a short
 * toast; the search itself is started by SearchTextWatcher as the text changes.
 */
package com.yy.ent.mobile.ui.discover;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final SearchActivity outer;

    SearchEditorActionListener(SearchActivity outer) {
        this.outer = outer;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(outer.getContext(), "输入进行索引", 0).show();
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }
}
