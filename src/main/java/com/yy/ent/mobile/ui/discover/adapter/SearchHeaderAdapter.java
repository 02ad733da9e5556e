/*
 * List adapter for user search results: each row shows a user's avatar, nickname and work count,
 * and clicking a row opens that user's profile. Rows are recycled through a holder kept in the
 * view's tag, so the view lookups run once per inflated row.
 */
package com.yy.ent.mobile.ui.discover.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.ent.cherry.ext.image.CircleImageView;
import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.mobile.model.UserList;
import com.yy.ent.mobile.ui.base.BaseListAdapter;
import com.yy.ent.show.ui.R;

public final class SearchHeaderAdapter extends BaseListAdapter<UserList> {

	public SearchHeaderAdapter(Context _context) {
		super(_context, R.layout.item_search_header);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		SearchHeaderHolder holder = null;
		if (convertView == null) {
			// Inflating with a null parent means the root layout parameters from the row XML are
			// not applied against the list.
			convertView = inflater.inflate(layoutResId, null);
			holder = new SearchHeaderHolder();
			holder.avatar = (CircleImageView) convertView
					.findViewById(R.id.search_head_img_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.search_head_item_title);
			holder.opusNum = (TextView) convertView
					.findViewById(R.id.search_head_item_opus_num);

			convertView.setTag(holder);
		} else {
			// A recycled row reuses the holder stored when it was first inflated.
			holder = (SearchHeaderHolder) convertView.getTag();
		}

		// Binding runs for both new and recycled rows, so every field is overwritten each time.
		UserList user = items.get(position);

		ImageManager.instance().loadImage(user.getAvatar(), holder.avatar,
				ImageConfig.defaultImageConfig(), R.drawable.default_load_cover);
		holder.title.setText(user.getNick());
		holder.opusNum.setText("作品: " + user.getWorks());

		// A new listener is attached on every bind, replacing the one from the row's previous
		// user.
		convertView.setOnClickListener(new SearchHeaderClickListener(this,user));
		
		return convertView;
	}

	final class SearchHeaderHolder {
		CircleImageView avatar;
		TextView title;
		TextView opusNum;
	}
}
