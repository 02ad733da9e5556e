/*
 * Screen that hosts one DiscoverOpusFragment in a container and exposes the extras of the intent
 * that launched it.
 */
package com.yy.ent.mobile.ui.discover;

import android.os.Bundle;

import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.mobile.ui.base.ShowActivity;
import com.yy.ent.show.ui.R;

@ContentView(R.layout.activity_discover_opus)
public class DiscoverOpusActivity extends ShowActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		DiscoverOpusFragment discoverOpusFragment = (DiscoverOpusFragment) getSupportFragmentManager()
				.findFragmentByTag("com.yy.yy.ent.tag.DiscoverOpusFragment");
		// Skip adding when a fragment with this tag already exists, for example one restored after
		// recreation, so no duplicate is stacked.
		if (discoverOpusFragment == null) {
			DiscoverOpusFragment discoverOpusFragmentNew = new DiscoverOpusFragment();
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.discover_opus_fl_container,
							discoverOpusFragmentNew,
							"com.yy.yy.ent.tag.DiscoverOpusFragment")
					.commitAllowingStateLoss();
		}
	}

	/**
	 * Returns null when the intent carried no extras.
	 */
	public Bundle getOpusInfo() {
		Bundle argument = getIntent().getExtras();
		return argument;
	}

}
