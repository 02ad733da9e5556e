/*
 * Reloads the follow fragment's list when the view it is attached to is clicked.
 */
package com.yy.ent.mobile.ui.follow;

import android.view.View;

final class FollowClickListener implements View.OnClickListener {
    final FollowFragment owner;

    FollowClickListener(FollowFragment followFragment) {
        owner = followFragment;
    }

    @Override
    public final void onClick(View view) {
        owner.reloadList();
    }
}
