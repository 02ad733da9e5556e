/*
 * Binds a ranking list of VideoVo items to rows with a cover loaded at full image config, an
 * optional title and a like count, using view holders stored as tags. setVideos replaces the list
 * and redraws, and a null list shows no rows. No click listener is attached to these rows.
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
import com.yy.ent.cherry.util.FP;
import com.yy.ent.mobile.vo.VideoVo;
import com.yy.ent.show.ui.R;

import java.util.List;

/**
 * 排行作品列表
 */
public final class VideoRankingAdapter extends BaseAdapter {

	private List<VideoVo> videos;
	private LayoutInflater inflater;

	public VideoRankingAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	/************ 更新数据集 ******************/
	public final void setVideos(List<VideoVo> videos) {
		this.videos = videos;
		this.notifyDataSetChanged();
	}

	public final int getCount() {
		return videos != null ? videos.size() : 0;
	}

	public final Object getItem(int position) {
		return videos.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		VideoRankingViewHolder viewHolder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_opus_ranking, null);
			viewHolder = new VideoRankingViewHolder();
			viewHolder.cover = (RecycleImageView) view.findViewById(R.id.item_opus_rig_men);
			viewHolder.likeCount = (TextView) view.findViewById(R.id.item_opus_tx_likecount);
			viewHolder.title = (TextView) view.findViewById(R.id.opus_title);
			view.setTag(viewHolder);
		} else {
			viewHolder = (VideoRankingViewHolder)view.getTag();
		}
		VideoVo vo = videos.get(position);
		ImageManager.instance().loadImage(vo.getMinCoverUri(), 
				viewHolder.cover,
				ImageConfig.fullImageConfig(), 0);
		// The like count is hidden when it is zero and shown otherwise.
		if (vo.getLikeCount() == 0) {
			viewHolder.likeCount.setVisibility(View.GONE);
		} else {
			viewHolder.likeCount.setVisibility(View.VISIBLE);
		}
		// The title is shown only when it is non-empty; an empty title hides the view.
		if (!FP.empty(vo.getTitle())) {
			viewHolder.title.setVisibility(View.VISIBLE);
			viewHolder.title.setText(vo.getTitle());
		} else {
			viewHolder.title.setVisibility(View.GONE);
		}
		// The text is set even when the label is hidden, so a count of 0 stores "0" in a view that
		// is GONE.
		String count = vo.getLikeCount() + "";
		viewHolder.likeCount.setText(count);
		return view;
	}

	static final class VideoRankingViewHolder {
		RecycleImageView cover;
		TextView title, likeCount;
	}

}
