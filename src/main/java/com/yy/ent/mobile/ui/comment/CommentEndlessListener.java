/*
 * Endless-scroll callbacks for a CommentFragment. When the list nears its end, they request the
 * next page if the fragment reports one. While an earlier load is still flagged as in progress,
 * they hold off loading.
 */
package com.yy.ent.mobile.ui.comment;

import android.os.Handler;

import com.yy.ent.cherry.ext.ui.EndlessListScrollListener;

final class CommentEndlessListener implements EndlessListScrollListener.EndlessListener {
    final CommentFragment fragment;
    
    CommentEndlessListener(CommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadData() {
        // The page index and size come from the fragment, so the fragment is responsible for
        // moving pageIndex forward between pages.
        if (fragment.hasNextPage) {
            fragment.refreshing = false;
            fragment.requestComments(fragment.pageIndex, fragment.pageSize);
        }
        // This runs whether or not a page was requested, so the scroll listener is told the load
        // step has finished even when there is nothing left to fetch.
        fragment.scrollListener.onLoadComplete();
    }

    @Override
    public final boolean shouldLoadData() {
        if (fragment.loadingMore) {
            // While loadingMore is set, no load starts now. After 500 ms, DelayedLoadTask marks
            // the scroll listener's load complete so a later scroll can ask again.
            new Handler().postDelayed(new DelayedLoadTask(this), 500);
            return false;
        }
        return true;
    }
}
