/*
 * Shows one cover image. newInstance() stores the cover uri in the fragment arguments, and
 * onCreateView() loads it into img_cover through ImageManager with the default config and
 * default_load_cover.
 */
package com.yy.ent.mobile.ui.follow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.show.ui.R;

/**
 * 关注页每个视频的封面页（根视图为 RelativeLayout），播放开始后由 FollowFragment 隐藏
 */
public class PlaceholderFragment extends Fragment {

	private static final String ARG_COVER_URI = "coverUri";

	/**
	 * Arguments survive fragment recreation, so the uri is still there when the system rebuilds
	 * the fragment without calling newInstance().
	 */
	public static PlaceholderFragment newInstance(String coverUri) {
		PlaceholderFragment fragment = new PlaceholderFragment();
		Bundle args = new Bundle();
		args.putString(ARG_COVER_URI, coverUri);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.layout_follow_placeholder, container, false);
		RecycleImageView cover = (RecycleImageView) root.findViewById(R.id.img_cover);
		ImageManager.instance().loadImage(getArguments().getString(ARG_COVER_URI), cover,
				ImageConfig.defaultImageConfig(), R.drawable.default_load_cover);
		return root;
	}
}
