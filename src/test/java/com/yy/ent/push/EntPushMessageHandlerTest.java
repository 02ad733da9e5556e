package com.yy.ent.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.message.entity.UMessage;
import com.yy.ent.cherry.Cherry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EntPushMessageHandlerTest {

	@Test
	public void customBuilderShowsTheCustomViewAndItsClickOpensTheActivity() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Cherry.init(app, "com.yy.ent.push.none.*");
		EntPushMessageHandler handler = new EntPushMessageHandler();
		PushSdk.init(app, false, handler, new EntNotificationClickHandler());

		handler.handleMessage(app, new UMessage(new JSONObject("{\"msg_id\":\"m1\",\"display_type\":\"notification\","
				+ "\"body\":{\"title\":\"New fans\",\"text\":\"3 people follow you\",\"builder_id\":1,"
				+ "\"after_open\":\"go_activity\",\"activity\":\"com.yy.ent.mobile.ui.MainActivity\"}}")));

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		Notification n = shown.get(0);
		assertEquals(R.layout.notification_view, n.contentView.getLayoutId());
		View view = n.contentView.apply(app, new FrameLayout(app));
		assertEquals("New fans", ((TextView) view.findViewById(R.id.notification_title)).getText().toString());
		assertEquals("3 people follow you", ((TextView) view.findViewById(R.id.notification_text)).getText().toString());

		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.yy.ent.mobile.ui.MainActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
