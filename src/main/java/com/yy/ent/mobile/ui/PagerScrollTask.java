/*
 * Runnable that ends the vertical pager's scroll and then refreshes its pages, in that order.
 */
package com.yy.ent.mobile.ui;

final class PagerScrollTask implements Runnable {
    final VerticalViewPager pager;

    PagerScrollTask(VerticalViewPager verticalviewpager) {
        pager = verticalviewpager;
    }


    @Override
    public final void run() {
        pager.endScroll();
        pager.refreshPages();
    }


}
