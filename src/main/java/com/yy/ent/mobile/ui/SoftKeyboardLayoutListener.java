/*
 * Global layout listener that detects the soft keyboard closing while the chat input is showing.
 * It then restores the bottom bar, broadcasts hidden_input_container and calls onInputHidden.
 */
package com.yy.ent.mobile.ui;

import android.view.ViewTreeObserver;

import com.yy.ent.cherry.Cherry;

final class SoftKeyboardLayoutListener
        implements ViewTreeObserver.OnGlobalLayoutListener {
    final MainActivity activity;

    SoftKeyboardLayoutListener(MainActivity mainactivity) {
        activity = mainactivity;
    }


    @Override
    public final void onGlobalLayout() {
        if (activity.isChatInputShowing() && activity.mChatRoot != null) {
            // This is the height gap between the root view and the chat root. A gap under 100
            // pixels counts as keyboard closed; for example, 1920-1900=20 triggers the reset.
            int i = activity.mChatRoot.getRootView().getHeight() - activity.mChatRoot.getHeight();
            if (i < 100) {
                activity.homeBottom.setVisibility(0);
                Cherry.notityUI("hidden_input_container");
                activity.onInputHidden();
            }
        }
    }


}
