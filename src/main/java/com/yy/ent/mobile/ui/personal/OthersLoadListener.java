/*
 * Endless-scroll hook for another user's page.
 */
package com.yy.ent.mobile.ui.personal;

import com.yy.ent.cherry.ext.ui.EndlessListScrollListener;

final class OthersLoadListener implements EndlessListScrollListener.EndlessListener {
    final OthersActivity activity;

    OthersLoadListener(OthersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldLoadData() {
        // Asks for more works only once the previous works request is done and othersid, parsed as
        // a long, differs from the logged-in uid. Short-circuiting means Long.valueOf runs only
        // when that request is done.
        if (activity.getWorksInfoDone && Long.valueOf(activity.othersid).longValue() != activity.userService.getUid()) {
            activity.getFriendlWroks();
        }
        // initData runs on every call, whether or not works were requested.
        activity.initData();
        return false;
    }

    @Override
    public final void onLoadData() {

    }
}
