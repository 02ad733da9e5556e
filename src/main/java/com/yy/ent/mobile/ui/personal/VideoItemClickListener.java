/*
 * Click handler for a video grid cell. It sends Cherry.notityUI under the owner's notifyKey with
 * an index shifted past all live items; with 2 lives, video position 0 sends 2.
 */
package com.yy.ent.mobile.ui.personal;

import android.view.View;

import com.yy.ent.cherry.Cherry;

final class VideoItemClickListener implements View.OnClickListener {
    final WorkListAdapter.VideoGridAdapter owner;
    final int position;

    VideoItemClickListener(WorkListAdapter.VideoGridAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        Cherry.notityUI(owner.outer.notifyKey, owner.outer.liveItems.size() + position);
    }
}
