/*
 * Raw Comparator that orders pager PageItems by ascending position; casting fails for any other
 * type.
 */
package com.yy.ent.mobile.ui;

import java.util.Comparator;

final class PageOrderComparator implements Comparator {

    @Override
    public final int compare(Object obj, Object obj1) {
        VerticalViewPager.PageItem first = (VerticalViewPager.PageItem) obj;
        VerticalViewPager.PageItem second = (VerticalViewPager.PageItem) obj1;
        // For example, positions 3 and 5 give -2, so 3 sorts first.
        return first.position - second.position;
    }

}
