/*
 * Runnable that works only while the chat input is showing: it registers the activity's keyboard
 * layout listener on the chat root's tree observer and broadcasts open_softkey_board.
 */
package com.yy.ent.mobile.ui;

import com.yy.ent.cherry.Cherry;

final class SoftKeyboardOpenTask implements Runnable {
    final MainActivity activity;

    SoftKeyboardOpenTask(MainActivity mainactivity) {
        activity = mainactivity;
    }


    @Override
    public final void run() {
        if (activity.isChatInputShowing()) {
            // Registering here is what lets the layout listener notice the keyboard closing later.
            activity.mChatRoot.getViewTreeObserver().addOnGlobalLayoutListener(activity.keyboardLayoutListener);
            Cherry.notityUI("open_softkey_board");
        }
    }


}
