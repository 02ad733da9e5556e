/*
 * Item-click handler for the opus grid that starts playback of the tapped item through the
 * fragment's playVideo.
 */
package com.yy.ent.mobile.ui.discover;

import android.view.View;
import android.widget.AdapterView;

final class OpusItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final DiscoverOpusFragment outer;

    OpusItemClickListener(DiscoverOpusFragment outer) {
        this.outer = outer;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is shifted by 3 before it is passed, so item 0 plays index 3 and item 2
        // plays index 5.
        outer.playVideo(position + 3);
    }
}
