/*
 * Supplies one placeholder page per video to a state-saving fragment pager and shows each video's
 * cover. It keeps the list it is given, not a copy made here, so getCount follows later changes to
 * that list. It records the fragment the pager marks as primary so that page can be made visible
 * on request.
 */
package com.yy.ent.mobile.ui.follow;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.vo.VideoVo;

import java.util.ArrayList;
import java.util.List;

public class FollowVideoAdapter extends FragmentStatePagerAdapter {

	private List<VideoVo> videos = new ArrayList<VideoVo>();
	/**
	 * Holds every fragment created by getItem, in creation order; nothing shown here removes
	 * entries.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	private PlaceholderFragment currentFragment;

	public FollowVideoAdapter(FragmentManager fm, List<VideoVo> videos) {
		super(fm);
		this.videos = videos;
	}

	@Override
	public Fragment getItem(int position) {
		MLog.info("FollowVideoAdapter","getItem=="+position);
		PlaceholderFragment fragment = PlaceholderFragment
				.newInstance(videos.get(position).getCoverUri());
		fragments.add(fragment);
		return fragment;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// The pager passes the page object for the current position, which is always one created
		// by getItem.
		currentFragment = (PlaceholderFragment) object;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
		// pages match the list after it changes.
		return POSITION_NONE;
	}

	public final void showCurrentView() {
		// Does nothing before the pager has chosen a primary page; afterwards it assumes that
		// page's view has been created.
		if (currentFragment != null)
			currentFragment.getView().setVisibility(View.VISIBLE);
	}

	public final List<VideoVo> getVideos() {
		return videos;
	}

	public final List<Fragment> getFragments() {
		return fragments;
	}

}
