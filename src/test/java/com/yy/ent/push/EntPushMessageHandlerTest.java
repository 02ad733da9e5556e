/*
 * Drives one push notification from the push server into EntPushMessageHandler and checks what
 * reaches the user. The test points PushAgent at the server through a system property, registers
 * through PushSdk, and retries the push until the server accepts it for the app's token. It then
 * idles the main looper until the NotificationManager shadow holds a notification, inflates that
 * notification's custom view to read its texts, and fires its content intent to see which activity
 * starts.
 */
package com.yy.ent.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.yy.ent.cherry.Cherry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stub.server.push.PushServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EntPushMessageHandlerTest {

	// the push server sends the message to the app's registered Umeng token, through the Umeng stand-in
	@Test
	public void customBuilderShowsTheCustomViewAndItsClickOpensTheActivity() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Cherry.init(app, "com.yy.ent.push.none.*");
		// a new process has no PushAgent yet (Robolectric keeps static fields between tests)
		ReflectionHelpers.setStaticField(PushAgent.class, "instance", null);
		// Read through its Robolectric shadow, which records every notification posted.
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		PushServer server = new PushServer();
		// Must be set before PushSdk.init; it is cleared in finally so later tests don't inherit
		// it.
		System.setProperty(PushAgent.ADDRESS_PROPERTY, server.address());
		try {
			PushSdk.init(app, false, new EntPushMessageHandler(), new EntNotificationClickHandler());
			PushSdk.start(app);
			String json = "{\"msg_id\":\"m1\",\"display_type\":\"notification\","
					+ "\"body\":{\"title\":\"New fans\",\"text\":\"3 people follow you\",\"builder_id\":1,"
					+ "\"after_open\":\"go_activity\",\"activity\":\"com.yy.ent.mobile.ui.MainActivity\"}}";
			// pushUmeng returns false until it takes the message for PushSdk.getToken(), so the
			// push is retried every 10 ms for about 5 s.
			for (int i = 0; i < 500 && !server.pushUmeng(PushSdk.getToken(), json); i++) {
				Thread.sleep(10);
			}
			// The main looper is idled on each 10 ms round so any work queued on it can run and
			// post the notification.
			for (int i = 0; i < 500 && shadowOf(nm).size() == 0; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			server.close();
			System.clearProperty(PushAgent.ADDRESS_PROPERTY);
		}
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		Notification n = shown.get(0);
		// builder_id 1 in the message must select the custom layout rather than a default one.
		assertEquals(R.layout.notification_view, n.contentView.getLayoutId());
		// Applying the remote views into a throwaway parent gives real TextViews to read.
		View view = n.contentView.apply(app, new FrameLayout(app));
		assertEquals("New fans", ((TextView) view.findViewById(R.id.notification_title)).getText().toString());
		assertEquals("3 people follow you", ((TextView) view.findViewById(R.id.notification_text)).getText().toString());

		// The message says go_activity with this activity name, so sending the intent and idling
		// must start exactly that activity.
		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.yy.ent.mobile.ui.MainActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
