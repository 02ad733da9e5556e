/*
 * Backs a grid of music entries, each with cover, title and version count, filled through
 * setMusics. Rows reuse their view holder via the view tag. Each bind attaches a
 * MusicEntityClickListener that holds the entry's cover, title, count and music id, so a click
 * needs no lookup back into the list.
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
import com.yy.ent.mobile.entity.MusicEntity;
import com.yy.ent.show.ui.R;

import java.util.List;

/**
 * 同款作品列表适配器
 */
public final class MusicEntityAdapter extends BaseAdapter {

	List<MusicEntity> musics;
	LayoutInflater inflater;

	public MusicEntityAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 提供数据集
	 * @param musics 数据集
	 */
	public final void setMusics(List<MusicEntity> musics) {
		this.musics = musics;
		this.notifyDataSetChanged();
	}

	public final int getCount() {
		// A null list counts as zero rows, as does an empty one.
		return this.musics != null && this.musics.size() != 0 ? this.musics.size() : 0;
	}

	public final Object getItem(int position) {
		// No null guard here, unlike getCount.
		return this.musics.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		MusicEntityViewHolder viewHolder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_discover_same_opus, null);
			viewHolder = new MusicEntityViewHolder();
			viewHolder.icon = (RecycleImageView) view.findViewById(R.id.hot_opus_child_icon);
			viewHolder.title = (TextView) view.findViewById(R.id.hot_opus_child_title);
			viewHolder.version = (TextView) view.findViewById(R.id.hot_opus_version);
			view.setTag(viewHolder);
		} else {
			viewHolder = (MusicEntityViewHolder) view.getTag();
		}
		MusicEntity entity = musics.get(position);
		if (entity == null) {
			view = null;
		} else {
			String coverUri = entity.getCover_uri();
			String title = entity.getTitle();
			String use_count = entity.getUse_count();
			String mId = entity.getMusicid();
			ImageManager.instance().loadImage(coverUri, viewHolder.icon,
					ImageConfig.defaultImageConfig(), 0);
			viewHolder.title.setText(title);
			// The use count string gets the suffix, so "5" reads "5个版本".
			viewHolder.version.setText(use_count + "个版本");
			view.setOnClickListener(new MusicEntityClickListener(this, coverUri, title, use_count, mId));
		}
		return view;
	}

	final class MusicEntityViewHolder {
		RecycleImageView icon;
		TextView title, version;
	}

}
