/*
 * Hosts LiveFragment in live_container, passing the tag live; the activity itself adds nothing
 * else.
 */
package com.yy.ent.mobile.ui.live;

import android.os.Bundle;

import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.mobile.ui.base.ShowActivity;
import com.yy.ent.show.ui.R;

/**
 * 直播间：承载 LiveFragment（主播开播或观众观看，由 intent 的 isAnchor 决定）
 */
@ContentView(R.layout.activity_live)
public class LiveActivity extends ShowActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showFragment(R.id.live_container, LiveFragment.class, "live");
	}
}
