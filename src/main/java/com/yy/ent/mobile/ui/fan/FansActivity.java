/*
 * Hosts FansFragment in fans_container, passing the tag fans. The back button posts a
 * FinishActivityRunnable.
 */
package com.yy.ent.mobile.ui.fan;

import android.os.Bundle;
import android.view.View;

import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.mobile.ui.base.ShowActivity;
import com.yy.ent.show.ui.R;

/**
 * 推荐好友页：承载 FansFragment
 */
@ContentView(R.layout.activity_fans)
public class FansActivity extends ShowActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posting hands the work to the activity's handler, so it runs after the current
				// click dispatch returns.
				getHandler().post(new FinishActivityRunnable(FansActivity.this));
			}
		});
		showFragment(R.id.fans_container, FansFragment.class, "fans");
	}
}
