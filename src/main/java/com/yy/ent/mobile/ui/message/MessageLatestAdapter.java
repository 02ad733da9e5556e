/*
 * Binds notification rows into a list item, choosing the title text, icon, video-name and content
 * visibility, and click targets from the message's type string. Each bind creates new listeners
 * that hold that row's MessageInfo. Tapping the nickname or avatar opens OthersActivity for the
 * sender. The title, video name or whole row instead raise a "check_video_exist_from_message" UI
 * event through Cherry, tagged 1 or 2.
 */
package com.yy.ent.mobile.ui.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.mobile.model.MessageInfo;
import com.yy.ent.mobile.ui.CommonAdapter;
import com.yy.ent.mobile.ui.ViewHolder;
import com.yy.ent.mobile.ui.personal.OthersActivity;
import com.yy.ent.show.ui.R;

/**
 * 小蜜蜂新消息列表
 */
public final class MessageLatestAdapter extends CommonAdapter {

	/**
	 * Per-row listener; setMessage must run before a click, because onClick reads message
	 * directly.
	 */
	private final class MessageItemClickListener implements View.OnClickListener{
		MessageInfo message;
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, OthersActivity.class);
			// NEW_TASK lets startActivity succeed even when the adapter's context is not an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			switch (v.getId()) {
			case R.id.tex_nick:
			case R.id.img_thumb:
				intent.putExtra("personal_activity_arg_uid", message.getFrom_uid());
				context.startActivity(intent);
				break;
			// Title and video name raise the check with tag 1; VideoCheckClickListener raises the
			// same event with tag 2.
			case R.id.tex_title:
			case R.id.tex_musicName:
				Cherry.notityUI("check_video_exist_from_message", message, 1);
				break;
			}
		}
		
		public void setMessage(MessageInfo message){
			this.message = message;
		}
		
	}
	
	/**
	 * Row-level listener, attached only for comment and reply rows.
	 */
	private final class VideoCheckClickListener implements View.OnClickListener{
		
		MessageInfo message;
		
		@Override
		public void onClick(View v) {
			Cherry.notityUI("check_video_exist_from_message", message, 2);
		}
		
		public void setMessage(MessageInfo message){
			this.message = message;
		}
		
	}
	
    private Drawable heartDrawable, followDrawable, messageDrawable;
	
	/**
	 * The three type icons are loaded once here, so bindView only swaps references.
	 */
	public MessageLatestAdapter(Context ctx) {
		super(ctx, R.layout.layout_message_latest_item);
		// 图片列表
		heartDrawable = ctx.getResources().getDrawable(R.drawable.message_heart_ico);
		followDrawable = ctx.getResources().getDrawable(R.drawable.message_follow_icon);
		messageDrawable = ctx.getResources().getDrawable(R.drawable.message_message_icon);
 	}
	
	@Override
	public void bindView(ViewHolder viewHolder, Object data) {
		MessageInfo musicVideo = (MessageInfo) data;
		MessageItemClickListener listener = new MessageItemClickListener();
		listener.setMessage(musicVideo);
		viewHolder.loadThumb(musicVideo.getFrom_avatar());
		viewHolder.setText(R.id.tex_nick, musicVideo.getFrom_nick());
		viewHolder.setText(R.id.tex_time, musicVideo.getCreate_time());
		//0 点赞 1 关注 2 评论 3 回复
		if(musicVideo.getType().equals("0")){
			// For likes, the nickname line is rewritten to carry the count from extra; nick "A"
			// with extra "3" gives "A 给你3个赞".
			viewHolder.setText(R.id.tex_nick, musicVideo.getFrom_nick()+" 给你"+musicVideo.getExtra()+"个赞");
			viewHolder.setText(R.id.tex_title, "点赞了你的");
			viewHolder.setText(R.id.tex_musicName, "《"+musicVideo.getVideo_name()+"》");
			viewHolder.findView(R.id.tex_musicName).setVisibility(View.VISIBLE);
		}
		// Follow rows have no video, so the video-name line is hidden.
		if(musicVideo.getType().equals("1")){
			viewHolder.setText(R.id.tex_title, "开始关注你啦");
			viewHolder.findView(R.id.tex_musicName).setVisibility(View.GONE);
		}
		if(musicVideo.getType().equals("2")){
			viewHolder.setText(R.id.tex_title, "评论你 ");
			viewHolder.setText(R.id.tex_musicName,  "《"+musicVideo.getVideo_name()+"》");
			viewHolder.findView(R.id.tex_musicName).setVisibility(View.VISIBLE);
		}
		if(musicVideo.getType().equals("3")){
			viewHolder.setText(R.id.tex_title, "回复你");
			viewHolder.setText(R.id.tex_musicName,  "《"+musicVideo.getVideo_name()+"》");
			viewHolder.findView(R.id.tex_musicName).setVisibility(View.VISIBLE);
		}
		// A like's extra is already shown as its count, so the content line hides for likes and
		// for a blank extra; a comment with extra "nice" shows it.
		if(musicVideo.getExtra().trim().equals("") || musicVideo.getType().equals("0")){
			viewHolder.findView(R.id.tex_content).setVisibility(View.GONE);
		}else{
			viewHolder.findView(R.id.tex_content).setVisibility(View.VISIBLE);
			viewHolder.setText(R.id.tex_content, musicVideo.getExtra());
		}
		// Any type other than "0" or "1", including values beyond "3", gets the message icon.
		if(musicVideo.getType().equals("0")){
			viewHolder.setMessageIcon(heartDrawable);
		}else if(musicVideo.getType().equals("1")){
			viewHolder.setMessageIcon(followDrawable);
		}else{
			viewHolder.setMessageIcon(messageDrawable);
		}
		viewHolder.findView(R.id.tex_nick).setOnClickListener(listener);
		viewHolder.findView(R.id.img_thumb).setOnClickListener(listener);
		
		// For follows, null clears any handler left on these views by an earlier bind of this
		// holder.
		if(musicVideo.getType().equals("0") || musicVideo.getType().equals("2") ||  musicVideo.getType().equals("3")){
			viewHolder.findView(R.id.tex_title).setOnClickListener(listener);
			viewHolder.findView(R.id.tex_musicName).setOnClickListener(listener);
		}else{
			viewHolder.findView(R.id.tex_title).setOnClickListener(null);
			viewHolder.findView(R.id.tex_musicName).setOnClickListener(null);
		}
		
		// Only comment and reply rows make the whole row clickable.
		if(musicVideo.getType().equals("2") ||  musicVideo.getType().equals("3")){
			VideoCheckClickListener l = new VideoCheckClickListener();
			l.setMessage(musicVideo);
			viewHolder.getRoot().setOnClickListener(l);
		}else{
			viewHolder.getRoot().setOnClickListener(null);
		}
	}

}
