/*
 * Resize callback for the main screen: when i is not smaller than j, it shows the bottom bar,
 * broadcasts hidden_input_container and calls onInputHidden.
 */
package com.yy.ent.mobile.ui;

import com.yy.ent.cherry.Cherry;

final class MainResizeListener implements ResizeLayout.ResizeListener {
    final MainActivity activity;

    MainResizeListener(MainActivity mainactivity) {
        activity = mainactivity;
    }


    @Override
    public final void onResize(int i, int j) {
        if (i >= j) {
            activity.homeBottom.setVisibility(0);
            Cherry.notityUI("hidden_input_container");
            activity.onInputHidden();
        }
    }


}
