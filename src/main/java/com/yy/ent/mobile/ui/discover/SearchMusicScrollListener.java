/*
 * Scroll listener for SearchMusicActivity's list. On every scroll it enables or disables the
 * playing item's ring image depending on whether that item is in view, and it asks for more
 * results once the last item is visible.
 */
package com.yy.ent.mobile.ui.discover;

import android.widget.AbsListView;
import android.widget.ListView;

import com.yy.ent.mobile.ui.musiclist.RingImageView;

final class SearchMusicScrollListener implements AbsListView.OnScrollListener {

    final SearchMusicActivity outer;

    SearchMusicScrollListener(SearchMusicActivity outer) {
        this.outer = outer;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        ((ListView) view).getHeaderViewsCount();
        int lastVisiblePosition = view.getLastVisiblePosition();
        int playingPosition = outer.adapter.getPlayingPosition();
        RingImageView imageView = outer.adapter.getPlayingRing();
        // Nothing changes when the playing position is negative or when no ring view is held.
        if (playingPosition >= 0 && imageView != null) {
            // Worked example with first visible 5 and last visible 12: position 3 is below 5 - 1
            // and disables the ring, position 4 enables it, and position 12 also disables it
            // because the comparison uses <=.
            if (playingPosition < firstVisibleItem - 1
                    || lastVisiblePosition <= playingPosition) {
                imageView.disable();
            } else if (firstVisibleItem - 1 <= playingPosition
                    || playingPosition < lastVisiblePosition) {
                imageView.enable();
            }
        }
        // Only a scroll that shows the very last item triggers this, and the call is skipped while
        // the activity's loading flag is true.
        if (lastVisiblePosition == totalItemCount - 1) { // 最后一项可见
            if (!outer.loading) {
                outer.loadMore();
            }
        }
    }
}
