/*
 * Orders RankedItems by ascending getSortOrder, so a LivesItem (0) comes before a VideoWorkItem
 * (1), because the comparison gives -1.
 */
package com.yy.ent.mobile.ui.personal;

import java.util.Comparator;

final class OthersItemComparator implements Comparator<RankedItem> {
    final OthersActivity activity;

    OthersItemComparator(OthersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int compare(RankedItem lhs, RankedItem rhs) {
        return lhs.getSortOrder() - rhs.getSortOrder();
    }
}
