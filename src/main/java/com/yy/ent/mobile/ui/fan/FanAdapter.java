/*
 * Binds user entries to fan list rows, showing nickname, avatar, formatted video and like counts,
 * and a follow button whose label and color reflect the follow state. Avatar and nickname clicks
 * open the user's profile, while the follow button only posts a UI event that FansFragment
 * handles. When a follow change is confirmed, updateAttention flips the matching entries and
 * redraws the list.
 */
package com.yy.ent.mobile.ui.fan;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.mobile.ui.CommonAdapter;
import com.yy.ent.mobile.ui.ViewHolder;
import com.yy.ent.mobile.ui.personal.OthersActivity;
import com.yy.ent.mobile.ui.storage.TextFormatUtils;
import com.yy.ent.mobile.vo.UserVo;
import com.yy.ent.show.ui.R;

public final class FanAdapter extends CommonAdapter {

	private int unfollowedColor;
	private int followedColor;
	private Context context2;

	public FanAdapter(Context context) {
		super(context, R.layout.layout_fan_item);
		context2 = context;
		// Both colors are resolved once here, so each bind just reuses them.
		followedColor = context.getResources().getColor(
				R.color.fans_guanzhu_is);
		unfollowedColor = context.getResources().getColor(
				R.color.common_color_11);
	}

	@Override
	public void bindView(ViewHolder holder, Object item) {
		final UserVo vo = (UserVo) item;
		// One listener per bind serves all three views and tells them apart by view id.
		FanItemClickListener clickListener = new FanItemClickListener(vo);
		holder.setText(R.id.tex_nick, vo.getNick());
		holder.loadThumb(vo.getAvatar());
		holder.setText(R.id.tex_video_count,
				TextFormatUtils.formatCount(vo.getVideoCount()));
		holder.setText(R.id.tex_like_count,
				TextFormatUtils.formatCount(vo.getLikeCount()));
		Button guanzhuBtn = (Button) holder.findView(R.id.guanzhu);
		// Both branches set text and color, so a recycled row never keeps the previous user's
		// button state.
		if (vo.isAttention()) {
			guanzhuBtn.setText("已关注");
			guanzhuBtn.setTextColor(followedColor);
		} else {
			guanzhuBtn.setText("关注");
			guanzhuBtn.setTextColor(unfollowedColor);
		}

		holder.findView(R.id.img_thumb).setOnClickListener(clickListener);
		holder.findView(R.id.tex_nick).setOnClickListener(clickListener);

		holder.findView(R.id.guanzhu).setOnClickListener(clickListener);
	}

	final class FanItemClickListener implements View.OnClickListener {
		UserVo user;

		public FanItemClickListener(UserVo _user) {
			user = _user;
		}

		@Override
		public void onClick(View v) {
			// The intent is built on every click, though the follow button case never starts it.
			Intent intent = new Intent(context, OthersActivity.class);
			switch (v.getId()) {
			case R.id.img_thumb:
				intent.putExtra("personal_activity_arg_uid", user.getUid());
				context.startActivity(intent);
				break;
			case R.id.tex_nick:
				intent.putExtra("personal_activity_arg_uid", user.getUid());
				context.startActivity(intent);
				break;
			case R.id.guanzhu:
				// FansFragment receives this user and requests the follow if logged in, or opens
				// login otherwise.
				Cherry.notityUI("to_guanzhu_fan", user);
				break;
			}
		}

	}

	/**
	 * Type 0 marks the user as followed, any other type as not followed.
	 */
	public final void updateAttention(String uid, int type) {
		// Every entry with this uid is updated, not just the first; an unmatched uid changes
		// nothing, but the list is still redrawn.
		for (UserVo user : (java.util.List<UserVo>) getItems()) {
			if (user.getUid().equals(uid)) {
				if (type == 0) {
					user.setAttention(true);
				} else {
					user.setAttention(false);
				}
			}
		}
		notifyDataSetChanged();
	}
}
