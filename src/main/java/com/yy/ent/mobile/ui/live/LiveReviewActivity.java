/*
 * Hosts LiveReviewFragment in live_review_container, passing the tag review; the launching intent
 * must carry the lives extra that the fragment reads.
 */
package com.yy.ent.mobile.ui.live;

import android.os.Bundle;

import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.mobile.ui.base.ShowActivity;
import com.yy.ent.show.ui.R;

/**
 * 直播回放：承载 LiveReviewFragment，intent 的 "lives" 是要回放的直播
 */
@ContentView(R.layout.activity_live_review)
public class LiveReviewActivity extends ShowActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showFragment(R.id.live_review_container, LiveReviewFragment.class, "review");
	}
}
