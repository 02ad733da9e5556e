/*
 * Endless-scroll hook for the current user's works.
 */
package com.yy.ent.mobile.ui.personal;

import com.yy.ent.cherry.ext.ui.EndlessListScrollListener;

final class WorkLoadListener implements EndlessListScrollListener.EndlessListener {
    final WorkFragment fragment;

    WorkLoadListener(WorkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean shouldLoadData() {
        // Asks for the next page only when more pages exist and no request is pending. Setting
        // loading afterwards stops repeated scroll checks from sending duplicates.
        if (fragment.hasMore && !fragment.loading) {
            // The current uid is passed twice, once for each string argument.
            fragment.discoverService.getPersonalWorksV2(fragment.pageIndex, fragment.pageSize, String.valueOf(fragment.userService.getUid()), String.valueOf(fragment.userService.getUid()));
            fragment.loading = true;
        }
        return false;
    }

    @Override
    public final void onLoadData() {

    }
}
