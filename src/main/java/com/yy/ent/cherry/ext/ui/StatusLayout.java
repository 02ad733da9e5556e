/*
 * FrameLayout that overlays a "loading more" row, with a small progress spinner and a text, across
 * its bottom edge. The row is built on the first show call and afterwards only shown or hidden, so
 * its views are created once per layout.
 */
package com.yy.ent.cherry.ext.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.ent.show.ui.R;


/**
 * 列表容器：在底部显示或隐藏“加载更多”状态
 */
public class StatusLayout extends FrameLayout {

    private View mLoadMoreView;

    public StatusLayout(Context context) {
        super(context);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void showLoadMore() {
        // Built only once; later calls reuse the same view.
        if (mLoadMoreView == null) {
            LinearLayout view = new LinearLayout(getContext());
            view.setOrientation(LinearLayout.HORIZONTAL);
            view.setGravity(Gravity.CENTER);
            // 8 dp of padding, e.g. 16 px at density 2.
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            view.addView(new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall));
            TextView text = new TextView(getContext());
            text.setText(R.string.status_loading_more);
            text.setPadding(padding, 0, 0, 0);
            view.addView(text);
            mLoadMoreView = view;
            // Added last with bottom gravity, so it is drawn over the existing children at the
            // bottom edge rather than below them.
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM));
        }
        mLoadMoreView.setVisibility(View.VISIBLE);
        // Raised again on every show, so children added after the first call do not cover it.
        mLoadMoreView.bringToFront();
    }

    public void hideLoadMore() {
        if (mLoadMoreView != null) {
            // Hidden as GONE but kept; before the first show there is nothing to hide and the call
            // does nothing.
            mLoadMoreView.setVisibility(View.GONE);
        }
    }
}
