/*
 * Binds live entries to rows of the same live-list layout as the followed section, but for the hot
 * section, reusing child views through a holder kept in the row's tag. Each bind resets the
 * section label, fills text and images, and attaches a per-item listener to the cover and the
 * avatar. A cover tap posts a "mobile_live_item_click" UI event when status is 0 and otherwise
 * opens the replay screen. An avatar tap starts the profile activity with the anchor id as a
 * String extra.
 */
package com.yy.ent.mobile.ui.live.livelist;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.ext.image.CircleImageView;
import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.mobile.entity.livelist.Lives;
import com.yy.ent.mobile.ui.base.BaseListAdapter;
import com.yy.ent.mobile.ui.personal.OthersActivity;
import com.yy.ent.mobile.ui.storage.ActivityLauncher;
import com.yy.ent.mobile.ui.storage.ListViewUtils;
import com.yy.ent.mobile.ui.storage.TextFormatUtils;
import com.yy.ent.show.ui.R;

public class HotLiveAdapter extends BaseListAdapter<Lives> {
	private String tag = HotLiveAdapter.class.getSimpleName();

	public HotLiveAdapter(Context context) {
		super(context, R.layout.item_mobile_live_list);
	}

	final class HotLiveViewHolder {
		public TextView author;
		public TextView title;
		public TextView address;
		public TextView tagLabel;
		public TextView profession;
		public CircleImageView avatar;
		public RecycleImageView cover;
		public TextView cutTime;
	}

	@Override
	public final View getItemView(final int position, View convertView, ViewGroup parent) {
		HotLiveViewHolder holder;
		// Inflation and view lookups happen only for a new row. A recycled row reuses the holder
		// saved with setTag.
		if (convertView == null) {
			convertView = inflater.inflate(layoutResId, null);
			holder = new HotLiveViewHolder();
			holder.tagLabel = (TextView) convertView.findViewById(R.id.replay_front_label);
			holder.author = (TextView) convertView.findViewById(R.id.live_author);
			holder.title = (TextView) convertView.findViewById(R.id.live_title);
			holder.address = (TextView) convertView.findViewById(R.id.live_address);
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.live_head);
			holder.profession = (TextView) convertView.findViewById(R.id.livelist_profession);
			holder.cover = (RecycleImageView) convertView.findViewById(R.id.live_work_cover);
			holder.cutTime = (TextView) convertView.findViewById(R.id.live_cut_time);
			convertView.setTag(holder);
		} else {
			holder = ((HotLiveViewHolder) convertView.getTag());
		}
		Lives item = items.get(position);
		// Hidden first so a recycled row that showed the label at position 0 does not keep it
		// elsewhere.
		holder.tagLabel.setVisibility(View.GONE);
		// The condition is the reverse of the followed adapter's. Since the fragment puts only
		// non-follow items here, the label shows whenever the list has items.
		if ((position == 0) && (!item.isFollow)) {
			holder.tagLabel.setVisibility(View.VISIBLE);
			holder.tagLabel.setText("热门直播");
		}
		holder.cutTime.setText(TextFormatUtils.formatDuration(item.countdown));
		holder.profession.setText(item.liveTag);
		holder.author.setText(item.anchorNick);
		holder.title.setText(item.title);
		holder.address.setText(item.location);
		ImageManager.instance().loadImage(item.anchorAvatar, holder.avatar,
				ImageConfig.defaultImageConfig(), R.drawable.default_load_cover);
		// Both target dimensions are the screen width in pixels.
		ImageManager.instance().loadImage(item.coverUri, holder.cover, getScreenWidth(), getScreenWidth(), 0);
		// A fresh listener per bind keeps taps tied to the item currently bound to the row.
		HotCoverClickListener listener = new HotCoverClickListener(item);
		holder.cover.setOnClickListener(listener);
		holder.avatar.setOnClickListener(listener);
		return convertView;
	}

	final class HotCoverClickListener implements View.OnClickListener {
		private Lives live;

		HotCoverClickListener(Lives live) {
			this.live = live;
		}

		@Override
		public final void onClick(View v) {
			// isClickAllowed is consulted only for cover taps.
			if ((v.getId() == R.id.live_work_cover) && (TextFormatUtils.isClickAllowed())) {
				// A live status of 0 is routed through the fragment's itemClick. Any other status
				// goes straight to the replay screen.
				if (live.status == 0) {
					Cherry.notityUI("mobile_live_item_click", this.live);
				} else {
					ActivityLauncher.startLiveReview(context, this.live);
				}
			}
			if (v.getId() == R.id.live_head) {
				Intent intent = new Intent(context, OthersActivity.class);
				// The extra is a String built from anchorId.
				intent.putExtra("personal_activity_arg_uid", "" + this.live.anchorId);
				context.startActivity(intent);
			}
		}
	}

	private int getScreenWidth() {
		return ListViewUtils.getDisplayMetrics(context).widthPixels;
	}
}
