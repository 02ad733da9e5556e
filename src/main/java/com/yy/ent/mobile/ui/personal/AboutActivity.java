/*
 * Shows the installed version name, formatted into personal_version. On about_check_update it runs
 * a Umeng update check, and the back button finishes through AboutFinishClickListener.
 */
package com.yy.ent.mobile.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;
import com.yy.ent.cherry.ext.util.VersionUtil;
import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.mobile.ui.base.ShowActivity;
import com.yy.ent.show.ui.R;

/**
 * 关于：版本号与检查更新
 */
@ContentView(R.layout.activity_about)
public class AboutActivity extends ShowActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.btn_back).setOnClickListener(new AboutFinishClickListener(this));
		((TextView) findViewById(R.id.about_version)).setText(getString(R.string.personal_version,
				VersionUtil.getLocalName(this)));
		findViewById(R.id.about_check_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is set right before each update call, so the check's result is
				// reported to this activity.
				UmengUpdateAgent.setUpdateListener(new AboutUpdateListener(AboutActivity.this));
				UmengUpdateAgent.update(AboutActivity.this);
			}
		});
	}
}
