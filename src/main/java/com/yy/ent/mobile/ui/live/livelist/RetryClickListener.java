/*
 * Reload-button handler: it shows the loading view over the fragment's root view, then calls
 * refresh to start again from page 1.
 */
package com.yy.ent.mobile.ui.live.livelist;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final MobileLiveListFragment fragment;

    RetryClickListener(MobileLiveListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.showLoadingFragment(this.fragment.rootView);
        this.fragment.refresh();
    }
}
