/*
 * Runs a music search from the keyboard. Either the send action or an Enter key event searches
 * with the keyword field's current text.
 */
package com.yy.ent.mobile.ui.discover;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchMusicEditorActionListener implements TextView.OnEditorActionListener {

    final SearchMusicActivity outer;

    SearchMusicEditorActionListener(SearchMusicActivity outer) {
        this.outer = outer;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;

        // event is null for plain IME actions, so it is checked before the key code is read. An
        // Enter key event matches whatever actionId is.
        if (actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            outer.search(outer.search_keyword.getText());
            handled = true;
        }

        // True consumes the action, so the editor does no further handling of it.
        return handled;
    }
}
