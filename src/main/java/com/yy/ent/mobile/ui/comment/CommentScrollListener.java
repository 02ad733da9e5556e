/*
 * Scroll listener that holds a CommentFragment reference. Both callbacks are empty, so scroll
 * state changes and positions are received and ignored.
 */
package com.yy.ent.mobile.ui.comment;

import android.widget.AbsListView;

final class CommentScrollListener implements AbsListView.OnScrollListener {
    final CommentFragment fragment;
    
    CommentScrollListener(CommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }
}
