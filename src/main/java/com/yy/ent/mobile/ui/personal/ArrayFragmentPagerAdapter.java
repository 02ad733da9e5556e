/*
 * Pager adapter over a fixed array: the page count is the array length and page i is element i.
 * The array is held as passed.
 */
package com.yy.ent.mobile.ui.personal;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 个人页底部 ViewPager 的适配器：按给定顺序展示一组固定的 Fragment
 */
final class ArrayFragmentPagerAdapter extends FragmentPagerAdapter {
	private final Fragment[] fragments;

	ArrayFragmentPagerAdapter(FragmentManager fm, Fragment[] fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// An index outside 0..length-1 throws ArrayIndexOutOfBoundsException.
		return fragments[position];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}
}
