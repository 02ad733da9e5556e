/*
 * Lays out replays as grid cells, two square covers per row, with a fixed strip below each cover
 * for text. Cell sizes are computed once, when a view is inflated, and recycled views keep both
 * the sizes and the holder saved in their tag. Each bind fills the title, the formatted actual
 * duration and the tag, loads the cover, and attaches a click listener that opens the replay
 * screen.
 */
package com.yy.ent.mobile.ui.live.livelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.mobile.entity.livelist.Lives;
import com.yy.ent.mobile.ui.base.BaseListAdapter;
import com.yy.ent.mobile.ui.storage.ListViewUtils;
import com.yy.ent.mobile.ui.storage.TextFormatUtils;
import com.yy.ent.show.ui.R;

public final class ReplayAdapter extends BaseListAdapter<Lives> {
	public ReplayAdapter(Context context) {
		super(context, R.layout.item_livelist_replay);
	}

	/**
	 * Converts dp to pixels and rounds to the nearest pixel by adding 0.5 before truncating. At
	 * density 1.5, 28dp is 42.0 plus 0.5, which truncates to 42.
	 */
	private static int dpToPx(Context context, int dp) {
		float f = context.getResources().getDisplayMetrics().density;
		return (int) (f * dp + 0.5F);
	}

	@Override
	public final View getItemView(final int position, View convertView, ViewGroup parent) {
		ReplayViewHolder holder;
		if (convertView == null) {
			int width = ListViewUtils.getDisplayMetrics(parent.getContext()).widthPixels;
			// two square cells per row
			width = (width - dpToPx(parent.getContext(), 4)) / 2 + 1;
			holder = new ReplayViewHolder();
			convertView = inflater.inflate(layoutResId, null);
			convertView.setLayoutParams(new android.widget.AbsListView.LayoutParams(width,
					width + dpToPx(parent.getContext(), 28)));
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.relative_for_replay);
			// The cover area is forced square at the cell width, leaving the extra 28dp of cell
			// height for the text below it.
			holder.layout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(width, width));
			holder.profession = ((TextView) convertView.findViewById(R.id.replay_profession));
			holder.cover = ((RecycleImageView) convertView.findViewById(R.id.live_replay_cover));
			holder.totalTime = ((TextView) convertView.findViewById(R.id.live_replay_totaltime));
			holder.mark = ((TextView) convertView.findViewById(R.id.live_replay_mark));
			convertView.setTag(holder);
		} else {
			holder = ((ReplayViewHolder) convertView.getTag());
		}
		Lives item = items.get(position);

		holder.mark.setText(item.title);
		holder.totalTime.setText(TextFormatUtils.formatDuration(item.actualLiveDuration));
		holder.profession.setText(item.liveTag);

		// The cover is requested at full screen width by 300 pixels, even though the cell is about
		// half the screen wide.
		ImageManager.instance().loadImage(item.coverUri, holder.cover,
				ListViewUtils.getDisplayMetrics(context).widthPixels, 300, 0);
		// The whole cell is the tap target, and each bind attaches a new listener for the current
		// item.
		convertView.setOnClickListener(new ReplayClickListener(this, item));
		return convertView;
	}

	final class ReplayViewHolder {
		RelativeLayout layout;
		TextView mark;
		TextView totalTime;
		TextView profession;
		RecycleImageView cover;
	}
}
