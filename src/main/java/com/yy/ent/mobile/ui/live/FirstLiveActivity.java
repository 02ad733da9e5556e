/*
 * The editor listener, JobEditorActionListener, works with addTag(), which turns a job string into
 * a tag view inside tag_group. Each tag carries a TagRemoveClickListener bound to this activity.
 */
package com.yy.ent.mobile.ui.live;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.mobile.ui.base.ShowActivity;
import com.yy.ent.show.ui.R;

/**
 * 首次直播：输入职业（回车成标签，点标签删除）
 */
@ContentView(R.layout.activity_first_live)
public class FirstLiveActivity extends ShowActivity {

	@ViewInject(R.id.ed_job)
	EditText edJob;
	@ViewInject(R.id.tag_group)
	ViewGroup tagGroud;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		edJob.setOnEditorActionListener(new JobEditorActionListener(this));
	}

	final void addTag(String job) {
		// Inflated against tagGroud with attach set to false, so the tag gets the group's layout
		// params and is then added explicitly.
		TextView tag = (TextView) getLayoutInflater().inflate(R.layout.item_live_tag, tagGroud, false);
		tag.setText(job);
		tag.setOnClickListener(new TagRemoveClickListener(this));
		tagGroud.addView(tag);
	}
}
