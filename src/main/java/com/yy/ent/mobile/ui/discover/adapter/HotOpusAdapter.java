/*
 * Shows a list of VideoVo items as grid cells with cover, music title and like count, reusing row
 * views through a view holder stored as the tag. Each cell's click goes to a HotOpusClickListener
 * carrying this adapter and the position, and that listener reads the same videos list. The list
 * is given once at construction and read directly, so getCount needs it non-null.
 */
package com.yy.ent.mobile.ui.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.mobile.vo.VideoVo;
import com.yy.ent.show.ui.R;

import java.util.List;

public final class HotOpusAdapter extends BaseAdapter {

	LayoutInflater inflater;
	List<VideoVo> videos;

	public HotOpusAdapter(Context context, List<VideoVo> ls) {
		this.inflater = LayoutInflater.from(context);
		this.videos = ls;
	}

	public final int getCount() {
		return videos.size();
	}

	public final Object getItem(int position) {
		return videos.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		HotOpusViewHolder viewHolder;
		
		if (view == null) {
			view = inflater.inflate(R.layout.item_discover_hot, null);
			viewHolder = new HotOpusViewHolder();
			viewHolder.icon = (RecycleImageView) view.findViewById(R.id.hot_opus_icon);
			viewHolder.title = (TextView) view.findViewById(R.id.hot_opus_title);
			viewHolder.attention = (TextView) view.findViewById(R.id.item_discover_tx_attention);
			view.setTag(viewHolder);
		} else {
			viewHolder = (HotOpusViewHolder) view.getTag();
		}
		
		VideoVo vo = videos.get(position);
		ImageManager.instance().loadImage(vo.getMinCoverUri(), viewHolder.icon,ImageConfig.defaultImageConfig(), 0);
		viewHolder.title.setText(vo.getMusic().getTitle());
		// The count is turned into text and compared with "0", so 12 likes shows "12" while 0
		// hides the label.
		String likeCount = vo.getLikeCount() + "";
		// The count is hidden for zero likes and shown otherwise, since a recycled row may
		// arrive with it hidden from an earlier item.
		if (likeCount.equals("0")) {
			viewHolder.attention.setVisibility(View.GONE);
		} else {
			viewHolder.attention.setVisibility(View.VISIBLE);
		}
		viewHolder.attention.setText(likeCount);// 设置喜欢人数,如果没人喜欢:not visiable;
		// A fresh listener on each bind keeps the click tied to the row's current position after
		// recycling.
		view.setOnClickListener(new HotOpusClickListener(this, position));
		return view;
	}
	final static class HotOpusViewHolder {
		RecycleImageView icon;
		TextView title, attention;
	}

}
