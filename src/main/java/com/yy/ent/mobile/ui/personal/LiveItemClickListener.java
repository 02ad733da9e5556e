/*
 * Click handler for one live grid cell. It sends the cell's position through Cherry.notityUI under
 * the owning WorkListAdapter's notifyKey, without the offset that video cells add.
 */
package com.yy.ent.mobile.ui.personal;

import android.view.View;

import com.yy.ent.cherry.Cherry;

final class LiveItemClickListener implements View.OnClickListener {
    final WorkListAdapter.LiveGridAdapter owner;
    final int position;

    LiveItemClickListener(WorkListAdapter.LiveGridAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        Cherry.notityUI(owner.outer.notifyKey, position);
    }
}
