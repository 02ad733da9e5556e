/*
 * Adds CommentFragment under a fixed tag unless the fragment manager has already restored one. The
 * launch extras are exposed as getters.
 */
package com.yy.ent.mobile.ui.comment;

import android.os.Bundle;

import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.mobile.model.UserInfo;
import com.yy.ent.mobile.ui.base.ShowActivity;
import com.yy.ent.show.ui.R;

/**
 * 评论页：承载 CommentFragment。启动参数：userInfo（视频作者）、resid、cvodid、screenshot。
 */
@ContentView(R.layout.activity_comment)
public class CommentActivity extends ShowActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getSupportFragmentManager().findFragmentByTag("com.yy.yy.ent.tag.CommentFragment") == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.comment_container, new CommentFragment(), "com.yy.yy.ent.tag.CommentFragment")
					.commitAllowingStateLoss();
		}
	}

	/** 被评论视频的 resid */
	public String getResId() {
		return getIntent().getStringExtra("resid");
	}

	/** 删除评论时所属的视频 resid */
	public String getTargetId() {
		// Same value as getResId(); both read the resid extra.
		return getResId();
	}

	public UserInfo getAuthorInfo() {
		// Returns null when the intent carries no userInfo extra.
		return (UserInfo) getIntent().getSerializableExtra("userInfo");
	}

	/** 被评论视频的 cvodid：视频已删除时随 finish_activty 送出，播放它的页面据此关闭 */
	public String getAuthorId() {
		return getIntent().getStringExtra("cvodid");
	}
}
