/*
 * Binds live entries to rows of the live-list layout for the followed section, reusing each row's
 * child views through a holder stored as the row's tag. A row is built or recycled, its label is
 * reset, and then text, images and a fresh click listener are applied for the item at that
 * position. The cover and the avatar share one listener that branches on the clicked view's id. A
 * cover tap either posts a UI event or opens the replay screen, depending on the live's status,
 * and an avatar tap opens the anchor's profile.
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

public class FollowLiveAdapter extends BaseListAdapter<Lives> {
	private String tag = FollowLiveAdapter.class.getSimpleName();

	public FollowLiveAdapter(Context context) {
		super(context, R.layout.item_mobile_live_list);
	}

	@Override
	public final View getItemView(final int position, View convertView, ViewGroup parent) {
		getItemViewType(position);
		// Only a freshly inflated row does the findViewById lookups. A recycled row gets its
		// holder back from the tag, so the tag has to be set before the row is first returned.
		FollowLiveViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(layoutResId, null);
			holder = new FollowLiveViewHolder();
			holder.tagLabel = ((TextView) convertView.findViewById(R.id.replay_front_label));
			holder.author = ((TextView) convertView.findViewById(R.id.live_author));
			holder.title = ((TextView) convertView.findViewById(R.id.live_title));
			holder.address = ((TextView) convertView.findViewById(R.id.live_address));
			holder.avatar = ((CircleImageView) convertView.findViewById(R.id.live_head));
			holder.profession = ((TextView) convertView.findViewById(R.id.livelist_profession));
			holder.cover = ((RecycleImageView) convertView.findViewById(R.id.live_work_cover));
			holder.cutTime = ((TextView) convertView.findViewById(R.id.live_cut_time));
			convertView.setTag(holder);
		} else {
			holder = (FollowLiveViewHolder) convertView.getTag();
		}
		Lives item = items.get(position);
		// Reset on every bind, because a recycled row may carry the label it showed at position 0.
		// Without this reset the label would reappear on other rows.
		holder.tagLabel.setVisibility(View.GONE);
		// The fragment fills this adapter only with items whose isFollow is true, so in practice
		// the label shows whenever the list is non-empty.
		if ((position == 0) && (item.isFollow)) {
			holder.tagLabel.setVisibility(View.VISIBLE);
			holder.tagLabel.setText("关注的人");
		}
		// The countdown value is rendered through formatDuration, as the replay grid does with its
		// durations.
		holder.cutTime.setText(TextFormatUtils.formatDuration(item.countdown));
		holder.profession.setText(item.liveTag);
		holder.author.setText(item.anchorNick);
		holder.title.setText(item.title);
		holder.address.setText(item.location);
		ImageManager.instance().loadImage(item.anchorAvatar, holder.avatar,
				ImageConfig.defaultImageConfig(), R.drawable.default_load_cover);
		// The cover is requested at screen width by screen width in pixels.
		ImageManager.instance().loadImage(item.coverUri, holder.cover, getScreenWidth(), getScreenWidth(), 0);
		// A new listener is created on each bind so a recycled row's taps act on the item now
		// shown, not on the one bound before.
		FollowCoverClickListener listener = new FollowCoverClickListener(item);
		holder.cover.setOnClickListener(listener);
		holder.avatar.setOnClickListener(listener);
		return convertView;
	}

	final class FollowLiveViewHolder {
		public TextView author;
		public TextView title;
		public TextView address;
		public TextView tagLabel;
		public TextView profession;
		public CircleImageView avatar;
		public RecycleImageView cover;
		public TextView cutTime;
	}

	final class FollowCoverClickListener implements View.OnClickListener {
		private Lives live;

		FollowCoverClickListener(Lives live) {
			this.live = live;
		}

		@Override
		public final void onClick(View v) {
			// Only cover taps pass through isClickAllowed. Avatar taps below are not gated.
			if ((v.getId() == R.id.live_work_cover) && (TextFormatUtils.isClickAllowed())) {
				// Status 0 goes through the fragment's itemClick, which calls enterLive before any
				// live screen is started. Any other status opens the replay screen directly.
				if (this.live.status == 0) {
					Cherry.notityUI("mobile_live_item_click", this.live);
				} else {
					ActivityLauncher.startLiveReview(context, this.live);
				}
			}
			if (v.getId() == R.id.live_head) {
				Intent intent = new Intent(context, OthersActivity.class);
				// The anchor id is turned into a String by concatenating it with "".
				intent.putExtra("personal_activity_arg_uid", "" + this.live.anchorId);
				context.startActivity(intent);
			}
		}
	}

	private int getScreenWidth() {
		return ListViewUtils.getDisplayMetrics(context).widthPixels;
	}
}
