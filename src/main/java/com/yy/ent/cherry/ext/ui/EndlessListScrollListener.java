/*
 * Starts a load-more request when a list that has been scrolled to within a threshold of its end
 * comes to rest. It also shows a loading indicator until the caller reports that loading is done.
 * onScroll records whether the tail is in view, and onScrollStateChanged acts on that flag at
 * idle; both forward every event to an optional parent listener. The caller must call
 * onLoadComplete after each load, or the busy flag stays set and no further loads start.
 */
package com.yy.ent.cherry.ext.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.yy.ent.cherry.util.log.MLog;

public class EndlessListScrollListener implements AbsListView.OnScrollListener {
    /**
     * The container must be assigned before setLoadingView runs, because setLoadingView inflates
     * nothing when the container is null.
     */
    public EndlessListScrollListener(ViewGroup viewGroup, int layoutResId) {
        mLoadingViewContainer = viewGroup;
        setLoadingView(layoutResId);
    }

    /**
     * No footer is inflated here; the loading state is shown and hidden through the StatusLayout's
     * showLoadMore and hideLoadMore.
     */
    public EndlessListScrollListener(StatusLayout statusLayout) {
        mStatus = statusLayout;
    }

    private StatusLayout mStatus;
    /**
     * Written by onScroll or setLastItemVisible and read only when scrolling becomes idle.
     */
    private boolean mLastItemVisible;
    private EndlessListener mListener;

    /**
     * Trailing items that may still be off screen while the list counts as scrolled to its end.
     */
    private int visibleThreshold = 1;
    /**
     * Blocks a second load from starting until onLoadComplete clears it.
     */
    private boolean mLoading = false;
    private View mFooter;

    private AbsListView.OnScrollListener mOnScrollListener;
    // For non listview just pass a container from the xml.
    private ViewGroup mLoadingViewContainer;
    // For listview, or gridview, they will automatically add footer.
    private ListView mListView;

    public interface EndlessListener {
        /**
         * Only called when this method return true will onLoadData be called.
         *
         * @return Tells whether to enable loading or not.
         */
        boolean shouldLoadData();

        void onLoadData();
    }
    public void setListener(EndlessListener listener) {
        mListener = listener;
    }

    /**
     * Page-style listener: nextPageAction gets the number of the page to load (2, 3, ...), and
     * loading starts only while checkIfHaveMoved is true. The other actions are for the caller's
     * own states and are not called from scrolling.
     */
    public interface Listener {
        void searchAction(int page);

        void noNetAction(int page);

        void errAction(int page);

        void nextPageAction(int page);

        void cancelPageAction(int page);

        boolean checkIfHaveMoved();
    }

    /**
     * page starts at 1 and is pre-incremented, so the first load asks for page 2, then 3. It is
     * never reset, so a fresh search needs a new call to setListener.
     */
    public void setListener(final Listener listener) {
        setListener(new EndlessListener() {
            private int page = 1;

            @Override
            public boolean shouldLoadData() {
                return listener.checkIfHaveMoved();
            }

            @Override
            public void onLoadData() {
                listener.nextPageAction(++page);
            }
        });
    }

    public void setParentOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    protected void setLoadingView(int layoutResId) {
        if (mLoadingViewContainer != null) {
            LayoutInflater li = (LayoutInflater) mLoadingViewContainer.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the view stays detached until onLoading adds it to
            // the container.
            mFooter = li.inflate(layoutResId, null);
        }
    }

    public void setVisibleThreshold(int threshold) {
        visibleThreshold = threshold;
    }

    /**
     * Undoes onLoading on whichever indicator exists and re-arms loading for the next idle at the
     * list's end.
     */
    public void onLoadComplete() {
        MLog.verbose(this, "onLoadComplete");
        mLoading = false;

        if (mLoadingViewContainer != null)
            mLoadingViewContainer.removeView(mFooter);

        if (mListView != null)
            mListView.removeFooterView(mFooter);

        if (mStatus != null)
            mStatus.hideLoadMore();
    }

    /**
     * The mLoading guard keeps this from running twice without onLoadComplete, which avoids adding
     * a footer that already has a parent.
     */
    protected void onLoading() {
        MLog.verbose(this, "onLoading");
        mLoading = true;
        if (mLoadingViewContainer != null)
            mLoadingViewContainer.addView(mFooter);

        if (mListView != null)
            mListView.addFooterView(mFooter);

        if (mStatus != null)
            mStatus.showLoadMore();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Example: with 20 items, a threshold of 1, the first visible item at 15 and 4 items
        // visible, 15+4=19 >= 19, so the flag is true. An empty list always gives false.
        mLastItemVisible = (totalItemCount > 0)
                && (firstVisibleItem + visibleItemCount >= totalItemCount - visibleThreshold);
        // 不是最后一项时强行调用hideLoadMore
        if (!mLastItemVisible && mStatus != null) {
            mStatus.hideLoadMore();
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // shouldLoadData is evaluated last, so it is consulted only when the other conditions
        // hold. onLoading runs before onLoadData, so a listener that completes synchronously and
        // calls onLoadComplete leaves the busy flag cleared.
        if (scrollState == SCROLL_STATE_IDLE && mListener != null && mLastItemVisible && !mLoading
                && mListener.shouldLoadData()) {
            onLoading();
            mListener.onLoadData();
        }

        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Overrides the flag only until the next onScroll recomputes it.
     */
    public void setLastItemVisible(boolean lastItemVisible) {
        mLastItemVisible = lastItemVisible;
    }
}
