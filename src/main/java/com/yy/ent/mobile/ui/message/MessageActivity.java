/*
 * Hosts MessageFragment in message_container under the tag "message". The back button gets a
 * BackClickListener that holds this activity.
 */
package com.yy.ent.mobile.ui.message;

import android.os.Bundle;

import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.mobile.ui.base.ShowActivity;
import com.yy.ent.show.ui.R;

/**
 * 消息（通知）页：承载 MessageFragment，从个人页的消息按钮进入
 */
@ContentView(R.layout.activity_message)
public class MessageActivity extends ShowActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.btn_back).setOnClickListener(new BackClickListener(this));
		// This runs after super.onCreate, so the container from the layout already exists.
		showFragment(R.id.message_container, MessageFragment.class, "message");
	}
}
