/*
 * Pager adapter that serves the fragments of the given list by index. The list is held, not
 * copied, and its size is the page count.
 */
package com.yy.ent.mobile.ui.musiclist;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 音乐库各标签页的页面适配器：按顺序给出列表中的 fragment
 */
public class FragmentAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments;

	public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Position i returns element i of the list as it stands at that moment.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
