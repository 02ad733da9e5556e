/*
 * Opens the replay screen for one replay entry, using the owning adapter's context as the launch
 * context, when the grid cell it is attached to is tapped.
 */
package com.yy.ent.mobile.ui.live.livelist;

import android.view.View;

import com.yy.ent.mobile.entity.livelist.Lives;
import com.yy.ent.mobile.ui.storage.ActivityLauncher;

final class ReplayClickListener implements View.OnClickListener {
    final Lives live;
    final ReplayAdapter owner;

    ReplayClickListener(ReplayAdapter owner, Lives live) {
        this.owner = owner;
        this.live = live;
    }

    @Override
    public final void onClick(View arg2) {
        ActivityLauncher.startLiveReview(this.owner.context, this.live);
    }
}
