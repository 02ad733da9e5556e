/*
 * Hosts PrivateMessageFragment in private_message_container under the tag "private_message", and
 * closes through an ActivityCloseClick on the back button.
 */
package com.yy.ent.mobile.ui.message;

import android.os.Bundle;

import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.mobile.ui.base.ShowActivity;
import com.yy.ent.show.ui.R;

/**
 * 小秘书私信页：承载 PrivateMessageFragment
 */
@ContentView(R.layout.activity_private_message)
public class PrivateMessageActivity extends ShowActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.btn_back).setOnClickListener(new ActivityCloseClick(this));
		// This runs after super.onCreate has set the layout, so the container can be found.
		showFragment(R.id.private_message_container, PrivateMessageFragment.class, "private_message");
	}
}
