/*
 * Hosts LivePrepareFragment in live_prepare_container, passing the tag prepare, and adds no other
 * behaviour.
 */
package com.yy.ent.mobile.ui.live;

import android.os.Bundle;

import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.mobile.ui.base.ShowActivity;
import com.yy.ent.show.ui.R;

/**
 * 开播准备：承载 LivePrepareFragment（标题、时长、封面、分享）
 */
@ContentView(R.layout.activity_live_prepare)
public class LivePrepareActivity extends ShowActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showFragment(R.id.live_prepare_container, LivePrepareFragment.class, "prepare");
	}
}
