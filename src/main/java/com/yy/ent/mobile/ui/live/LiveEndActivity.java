/*
 * Fills the screen once in onCreate from the launch intent: a blurred cover through
 * loadBlurImage(), a title chosen by isIllegal, and the online and like counts as text. The close
 * button finishes the activity.
 */
package com.yy.ent.mobile.ui.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.OnClick;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.mobile.ui.base.ShowActivity;
import com.yy.ent.show.ui.R;

/**
 * 直播结束页：LiveFragment.finishLive 传来的在线人数、点赞数，违规时另有提示
 */
@ContentView(R.layout.activity_live_end)
public class LiveEndActivity extends ShowActivity {

	@ViewInject(R.id.live_end_cover)
	private RecycleImageView cover;
	@ViewInject(R.id.live_end_title)
	private TextView title;
	@ViewInject(R.id.live_end_online)
	private TextView online;
	@ViewInject(R.id.live_end_like)
	private TextView like;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		loadBlurImage(in.getStringExtra("imgCover"), cover);
		// isIllegal defaults to false, so the normal title shows when the extra is missing.
		title.setText(in.getBooleanExtra("isIllegal", false) ? R.string.live_end_illegal : R.string.live_end_title);
		// Both counts are read as long extras; a missing extra shows 0.
		online.setText(String.valueOf(in.getLongExtra("onLineCount", 0)));
		like.setText(String.valueOf(in.getLongExtra("likeCount", 0)));
	}

	@OnClick(R.id.btn_close)
	public void onClick(View v) {
		finish();
	}
}
