/*
 * Binds comment rows: the avatar, nick and text, plus a reply label with the nick when the comment
 * answers someone. Tapping the avatar or the reply nick opens the profile screen for the matching
 * user id. A tap elsewhere on the row posts REPLY_TO_AUTHOR_COMMENT with the comment, and
 * CommentFragment handles it to start a reply.
 */
package com.yy.ent.mobile.ui.comment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.mobile.service.UserService;
import com.yy.ent.mobile.ui.CommonAdapter;
import com.yy.ent.mobile.ui.ViewHolder;
import com.yy.ent.mobile.ui.personal.OthersActivity;
import com.yy.ent.mobile.vo.CommentInfo;
import com.yy.ent.show.ui.R;

public final class CommentAdapter extends CommonAdapter {
	@Inject
	private UserService userService;

	@Override
	public void bindView(ViewHolder holder, Object item) {
		// Items must be CommentInfo; anything else fails the cast.
		CommentInfo comment = (CommentInfo) item;
		// Listeners are made on every bind so each one holds this row's comment even after the row
		// view is recycled.
		AuthorClickListener authorClickListener = new AuthorClickListener();
		authorClickListener.setComment(comment);
		holder.loadThumb(comment.getAuthor_avatar());
		holder.setText(R.id.tex_nick, comment.getAuthor_nick());
		holder.setText(R.id.tex_content, comment.getContent());
		TextView repyTextView = (TextView) holder.findView(R.id.tex_repy);
		TextView repyToTextView = (TextView) holder.findView(R.id.tex_repy_to);
		// Without a reply nick both labels are hidden. INVISIBLE keeps their space, so the row
		// layout stays the same, and both branches are needed because rows are recycled.
		if (comment.getReply_author_nick() != null) {
			repyToTextView.setVisibility(View.VISIBLE);
			repyTextView.setVisibility(View.VISIBLE);
			repyToTextView.setText(comment.getReply_author_nick());
			repyToTextView.setOnClickListener(authorClickListener);
		} else {
			repyToTextView.setVisibility(View.INVISIBLE);
			repyTextView.setVisibility(View.INVISIBLE);
		}
		holder.findView(R.id.img_thumb).setOnClickListener(authorClickListener);
		
		ReplyClickListener replyClickListener = new ReplyClickListener();
		replyClickListener.setComment(comment);
		holder.getRoot().setOnClickListener(replyClickListener);
	}

	public CommentAdapter(Context context) {
		super(context, R.layout.layout_follow_comment_item);
		// Fills the @Inject userService field; AuthorClickListener checks it for null before use.
		Cherry.inject(this);
	}

	private final class AuthorClickListener implements android.view.View.OnClickListener {
		private CommentInfo comment;

		@Override
		public void onClick(View view) {
			// Tapping your own comment does nothing. The uid is turned into text, for example 42
			// becomes "42", and compared with the comment's author id whichever of the two views
			// was tapped.
			if(userService!=null ){
			   if(("" + userService.getUid()).equals(comment.getAuthor_id())){
				   return;
			   }
			}
			Intent personActivity = new Intent(context, OthersActivity.class);
			// The view id decides whose profile opens: the avatar uses the author id and the reply
			// label uses the reply author's id. Any other id starts nothing.
			switch (view.getId()) {
			case R.id.img_thumb:
				personActivity.putExtra("personal_activity_arg_uid",
						comment.getAuthor_id());
				context.startActivity(personActivity);
				break;
			case R.id.tex_nick:
				personActivity.putExtra("personal_activity_arg_uid",
						comment.getAuthor_id());
				context.startActivity(personActivity);
				break;
			case R.id.tex_repy_to:
				personActivity.putExtra("personal_activity_arg_uid",
						comment.getReply_author_id());
				context.startActivity(personActivity);
				break;
			}
		}

		public void setComment(CommentInfo comment) {
			this.comment = comment;
		}

	}
   
	/**
	 * Posts the tapped comment as an event, which CommentFragment.replyToAuthor receives.
	 */
	private final class ReplyClickListener implements android.view.View.OnClickListener {
		private CommentInfo comment;

		@Override
		public void onClick(View view) {
			Cherry.notityUI("REPLY_TO_AUTHOR_COMMENT", comment);
		}

		public void setComment(CommentInfo comment) {
			this.comment = comment;
		}

	}
}
