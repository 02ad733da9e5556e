/*
 * Drives the message screens end to end under Robolectric. Each test signs users in through
 * UserService, creates follow or like activity on the API server that Start owns, then opens
 * MessageActivity and polls its adapters until the expected rows appear. The app only advances
 * when await calls start.step(), so every asynchronous result is waited for rather than read at
 * once. Events counts the UI events the services broadcast. It is registered in setUp after Start
 * builds the application, and removed in tearDown before Start is closed.
 */
package com.yy.ent.mobile.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.mobile.model.MessageInfo;
import com.yy.ent.mobile.model.UserInfo;
import com.yy.ent.mobile.service.UserService;
import com.yy.ent.mobile.start.Start;
import com.yy.ent.mobile.ui.personal.OthersActivity;
import com.yy.ent.mobile.vo.PrivateMessage;
import com.yy.ent.show.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/**
 * Notices and the secretary's private messages, listed and opened through MessageActivity and
 * PrivateMessageActivity against the app-API stand-in (the start's host).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MessageJobsTest {

	public static final class Events {
		volatile int saved, followed;

		@UIHandler("saveDetailUserInfoFinish")
		public void saved() {
			saved++;
		}

		/**
		 * Counts every attention_success event regardless of uid and type. The test waits for
		 * exactly one, so a second follow would keep the wait from matching.
		 */
		@UIHandler("attention_success")
		public void followed(String uid, int type) {
			followed++;
		}
	}

	private Start start;
	private UserService users;
	private final Events got = new Events();

	@Before
	public void setUp() throws Exception {
		start = new Start(System.out);
		start.application();
		// Start must build the application before the service bean is looked up and the event
		// receiver is attached.
		users = Cherry.getBean(UserService.class.getName());
		Cherry.addUIHandler(got);
	}

	@After
	public void tearDown() throws Exception {
		Cherry.removeUIHandler(got);
		start.close();
	}

	/**
	 * Checks done before each step, so a condition that is already true costs no step. After 500
	 * unmet checks the test fails with "timed out".
	 */
	private void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500; i++) {
			if (done.call()) {
				return;
			}
			start.step();
		}
		fail("timed out");
	}

	/**
	 * Makes uid the local user with the given nick and an empty avatar, then saves the profile
	 * remotely with saveUserV2. It waits until saveDetailUserInfoFinish has fired once more than
	 * before, and the snapshot is taken just before saveUserV2 so only this save counts. Calling
	 * it again with an earlier uid switches the signed-in user back.
	 */
	private void signIn(long uid, String nick) throws Exception {
		UserInfo info = new UserInfo();
		info.setUid(uid);
		info.setNick(nick);
		info.setAvatar("");
		users.saveUserInfo(info);
		final int before = got.saved;
		users.saveUserV2(nick, "", "");
		await(new Callable<Boolean>() {
			public Boolean call() { return got.saved > before; }
		});
	}

	@Test
	public void noticesAndPrivateMessagesListAndOpen() throws Exception {
		signIn(60001, "amy");
		signIn(60002, "bob");
		// bob is signed in at this point, so bob follows amy. Waiting for the single follow event
		// ensures the request finished before the user is switched.
		users.attentionPeople("60001");
		await(new Callable<Boolean>() {
			public Boolean call() { return got.followed == 1; }
		});
		// Switches back to amy so the message screen lists the notices addressed to her.
		signIn(60001, "amy");

		MessageActivity messages = (MessageActivity) start.open(MessageActivity.class);
		final MessageFragment fragment = (MessageFragment) messages.getSupportFragmentManager().findFragmentByTag("message");
		// latestAdapter is read by reflection, and polling its size waits for the unread list to
		// load.
		final MessageLatestAdapter unread = ReflectionHelpers.getField(fragment, "latestAdapter");
		await(new Callable<Boolean>() {
			public Boolean call() { return unread.getItems().size() == 1; }
		});
		MessageInfo notice = (MessageInfo) unread.getItems().get(0);
		assertEquals("bob", notice.getFrom_nick());
		// Passing a null convertView makes getView inflate a fresh row, whose title is checked
		// here and whose nick is clicked later.
		View row = unread.getView(0, null, (ListView) messages.findViewById(R.id.list_latest));
		assertEquals("开始关注你啦", ((TextView) row.findViewById(R.id.tex_title)).getText().toString());

		// the secretary's messages
		messages.findViewById(R.id.sys_message).performClick();
		// runUntil reports whether PrivateMessageActivity became the current screen within 5000;
		// the assert fails otherwise.
		assertTrue(start.runUntil(PrivateMessageActivity.class, 5000));
		final PrivateMessageActivity secretary = (PrivateMessageActivity) start.current();
		final PrivateMessageFragment privates = (PrivateMessageFragment) secretary.getSupportFragmentManager().findFragmentByTag("private_message");
		final PrivateMessageAdapter list = ReflectionHelpers.getField(privates, "adapter");
		await(new Callable<Boolean>() {
			public Boolean call() { return list.getItems().size() == 1; }
		});
		assertEquals("欢迎你, amy", ((PrivateMessage) list.getItems().get(0)).text);
		secretary.findViewById(R.id.btn_back).performClick();
		assertTrue(start.runUntil(MessageActivity.class, 5000));

		// the notice opens the follower's page
		row.findViewById(R.id.tex_nick).performClick();
		assertTrue(start.runUntil(OthersActivity.class, 5000));
		final OthersActivity others = (OthersActivity) start.current();
		await(new Callable<Boolean>() {
			public Boolean call() { return "bob".equals(((TextView) others.findViewById(R.id.personal_nickname_label)).getText().toString()); }
		});
	}

	@Test
	public void aLikeNoticeNamesWhoLiked() throws Exception {
		signIn(60001, "amy");
		signIn(60002, "bob");
		// Creates a video owned by amy directly on the API server. The raw response body carries
		// the new video id in its data field.
		String made = start.call("video/createVideo.action", "uid", "60001", "cvodid", "cv-song", "title", "song", "musicid", "1");
		// The regex keeps only the captured digits, so a body like {"code":0,"data":"17"} gives
		// resid 17. bob then likes that video with clickCount 3.
		start.call("like/likeVideo.action", "uid", "60002", "resid", made.replaceAll(".*\"data\":\"(\\d+)\".*", "$1"), "clickCount", "3");
		signIn(60001, "amy");

		MessageActivity messages = (MessageActivity) start.open(MessageActivity.class);
		final MessageLatestAdapter unread = ReflectionHelpers.getField(messages.getSupportFragmentManager().findFragmentByTag("message"), "latestAdapter");
		await(new Callable<Boolean>() {
			public Boolean call() { return unread.getItems().size() == 1; }
		});
		View row = unread.getView(0, null, (ListView) messages.findViewById(R.id.list_latest));
		// The nick line combines the liker's nick with the clickCount of 3 sent above.
		assertEquals("bob 给你3个赞", ((TextView) row.findViewById(R.id.tex_nick)).getText().toString());
	}
}
