/*
 * Handles group taps on the discover fragment's expandable list. Returning true consumes every
 * group click, so tapping a group header never expands or collapses that group.
 */
package com.yy.ent.mobile.ui.discover;

import android.view.View;
import android.widget.ExpandableListView;

final class DiscoverGroupClickListener implements android.widget.ExpandableListView.OnGroupClickListener {

    final DiscoverFragment outer;

    DiscoverGroupClickListener(DiscoverFragment outer) {
        this.outer = outer;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
            long id) {
        return true;
    }
}
