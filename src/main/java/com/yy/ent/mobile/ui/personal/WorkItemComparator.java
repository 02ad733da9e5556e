/*
 * Sorts RankedItems by ascending getSortOrder for the work fragment; lhs 0 against rhs 1 gives -1,
 * which puts lives before videos.
 */
package com.yy.ent.mobile.ui.personal;

import java.util.Comparator;

final class WorkItemComparator implements Comparator<RankedItem> {
    final WorkFragment fragment;

    WorkItemComparator(WorkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int compare(RankedItem lhs, RankedItem rhs) {
        return lhs.getSortOrder() - rhs.getSortOrder();
    }
}
