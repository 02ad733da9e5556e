/*
 * Runnable posted by ListViewUtils that smooth-scrolls its list so that row 0 sits at the top with
 * no offset.
 */
package com.yy.ent.mobile.ui.storage;

import android.widget.AbsListView;

final class SmoothScrollTask implements Runnable {

    /**
     * Always 0, as set by the only constructor.
     */
    final int position;
    private final AbsListView listView;

    SmoothScrollTask(AbsListView listView) {
        this.listView = listView;
        this.position = 0;
    }


    @Override
    public final void run() {
        listView.smoothScrollToPositionFromTop(position, 0);
    }

}
