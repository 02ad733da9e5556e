/*
 * Click listener tied to one position when it is built. A click plays that position through
 * playVideo with no offset added.
 */
package com.yy.ent.mobile.ui.discover;

import android.view.View;

final class OpusPositionClickListener implements android.view.View.OnClickListener {

    final DiscoverOpusFragment outer;
    final int position;

    OpusPositionClickListener(DiscoverOpusFragment outer, int position) {
        this.outer = outer;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        outer.playVideo(position);
    }
}
