/*
 * Gives list items an integer rank; the comparators here sort by it in ascending order.
 */
package com.yy.ent.mobile.ui.personal;

public interface RankedItem {
    int getSortOrder();
}
