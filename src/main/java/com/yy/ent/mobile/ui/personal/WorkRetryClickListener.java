/*
 * Retry button handler: starts a reload, shows the loading view over the fragment's root view, and
 * sends the "pull_to_refresh" notification through Cherry.notityUI.
 */
package com.yy.ent.mobile.ui.personal;

import android.view.View;

import com.yy.ent.cherry.Cherry;

final class WorkRetryClickListener implements View.OnClickListener {
    final WorkFragment fragment;

    WorkRetryClickListener(WorkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.reload();
        fragment.showLoadingFragment(fragment.rootView);
        Cherry.notityUI("pull_to_refresh");
    }
}
