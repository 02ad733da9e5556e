/*
 * Pauses the image manager while a list is dragged or flung, if the matching flag is set, and
 * resumes it when scrolling stops. Every scroll callback is then passed on to an optional outer
 * listener, so this can stand in for a list's existing listener.
 */
package com.yy.ent.cherry.ext.ui;

import android.widget.AbsListView;

import com.yy.ent.cherry.ext.image.ImageManager;

/**
 * 列表滚动/惯性滑动时暂停图片加载，停下后恢复；滚动事件继续交给外部监听器
 */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {

    private final ImageManager mImageManager;
    private final boolean mPauseOnScroll;
    private final boolean mPauseOnFling;
    private final AbsListView.OnScrollListener mExternalListener;

    public PauseOnScrollListener(ImageManager imageManager, boolean pauseOnScroll,
                                 boolean pauseOnFling,
                                 AbsListView.OnScrollListener externalListener) {
        mImageManager = imageManager;
        mPauseOnScroll = pauseOnScroll;
        mPauseOnFling = pauseOnFling;
        mExternalListener = externalListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // Resumes whatever the flags say, so a pause from either scroll kind always ends
                // when the list goes idle.
                mImageManager.resume();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                if (mPauseOnScroll) {
                    mImageManager.pause();
                }
                break;
            case SCROLL_STATE_FLING:
                if (mPauseOnFling) {
                    mImageManager.pause();
                }
                break;
            default:
                break;
        }
        // The outer listener runs after the pause or resume, and a null listener is simply
        // skipped.
        if (mExternalListener != null) {
            mExternalListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (mExternalListener != null) {
            mExternalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
