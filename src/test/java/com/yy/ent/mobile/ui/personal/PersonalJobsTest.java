/*
 * Exercises the profile screens end to end: the Me tab of MainActivity, UserInfoActivity and
 * LoginNextActivity for editing, OthersActivity, AboutActivity, SettingActivity and
 * SuggestActivity. Each test seeds users, follows and videos through the real services (signIn,
 * attentionPeople, publish), opens a screen through Start, and polls with await, which steps the
 * app up to 500 times before failing. Results are checked both on screen and on the server, where
 * serverUser reads a user's record straight from the API server. Events must be registered before
 * signIn or publish runs, because both wait on events it records. tearDown removes it before
 * closing Start.
 */
package com.yy.ent.mobile.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.mobile.UserRequestParam;
import com.yy.ent.mobile.config.DirConfig;
import com.yy.ent.mobile.model.UserInfo;
import com.yy.ent.mobile.service.UserService;
import com.yy.ent.mobile.service.VideoService;
import com.yy.ent.mobile.start.Start;
import com.yy.ent.mobile.ui.MainActivity;
import com.yy.ent.mobile.ui.login.LoginNextActivity;
import com.yy.ent.show.ui.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.server.crash.ReportServer;

/**
 * The profile tab, the profile editor, another user's page, settings and feedback, through the
 * start's host (ShowMobileApp) against the app-API and crash/feedback stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PersonalJobsTest {

	/**
	 * Counts saveDetailUserInfoFinish events and keeps the resid from the latest publish success
	 * event. The publish helper resets resid to null so that each call waits for its own event.
	 */
	public static final class Events {
		volatile int saved;
		volatile String resid;

		@UIHandler("saveDetailUserInfoFinish")
		public void saved() {
			saved++;
		}

		@UIHandler("pulish_vedio_success")
		public void published(Object resid, Object cvodid) {
			this.resid = (String) resid;
		}
	}

	private Start start;
	private UserService users;
	private final Events got = new Events();

	/** The device's media store, as far as the camera's hand-over asks it: a file is scanned as itself. */
	public static final class MediaProvider extends android.content.ContentProvider {
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * The remaining provider methods do nothing: query, getType and insert return null, and
		 * delete and update report zero rows.
		 */
		public boolean onCreate() { return true; }
		public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(android.net.Uri u) { return null; }
		public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
		public int delete(android.net.Uri u, String s, String[] a) { return 0; }
		public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void setUp() throws Exception {
		start = new Start(System.out);
		start.application();
		users = Cherry.getBean(UserService.class.getName());
		Cherry.addUIHandler(got);
	}

	@After
	public void tearDown() throws Exception {
		Cherry.removeUIHandler(got);
		start.close();
	}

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
	 * Waits until the most recent toast equals text. An earlier toast with the same text would
	 * satisfy it at once, which is why the editor test resets ShadowToast before repeating a
	 * check.
	 */
	private void awaitToast(final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() { return text.equals(ShadowToast.getTextOfLatestToast()); }
		});
	}

	/** Signs uid in locally and registers its nick on the stand-in, as the login's last step does. */
	private void signIn(long uid, String nick) throws Exception {
		UserInfo info = new UserInfo();
		info.setUid(uid);
		info.setNick(nick);
		info.setAvatar("");
		users.saveUserInfo(info);
		// The counter is snapshotted after the local save and before the remote one, so only this
		// save's event ends the wait.
		final int before = got.saved;
		users.saveUserV2(nick, "唱歌", "");
		await(new Callable<Boolean>() {
			public Boolean call() { return got.saved > before; }
		});
	}

	private void publish(String title) throws Exception {
		got.resid = null;
		UserRequestParam p = new UserRequestParam();
		p.put("cvodid", "cv-" + title);
		p.put("title", title);
		p.put("url", "http://127.0.0.1/" + title + ".mp4");
		p.put("coverUri", "http://127.0.0.1/" + title + ".jpg");
		((VideoService) Cherry.getBean(VideoService.class.getName())).publishVideo(p, "/sdcard/v.mp4", title, "song", "cv-" + title, "");
		await(new Callable<Boolean>() {
			public Boolean call() { return got.resid != null; }
		});
	}

	/** What the stand-in holds for a user. */
	private JSONObject serverUser(long uid) throws Exception {
		// Reads the whole response as UTF-8 JSON and returns its data object, from which callers
		// read nick, avatar or fans. The stream is closed even when parsing throws.
		InputStream in = new URL(start.api.baseUrl() + "user/getUserInfoByUid.action?uid=" + uid).openStream();
		try {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
		} finally {
			in.close();
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Selects the profile tab, runs the app for 200, and then fetches the fragment by its tag,
	 * which is the tab button's id written as a string.
	 */
	private PersonalFragment openProfile() throws Exception {
		final Activity main = start.open(MainActivity.class);
		main.findViewById(R.id.rb_profile).performClick();
		start.run(200);
		return (PersonalFragment) ((MainActivity) main).getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_profile));
	}

	@Test
	public void profileShowsTheSignedInUsersInfoAndWorks() throws Exception {
		// bob signs in first so that he exists on the server. amy, signed in last, follows bob and
		// publishes two videos, so she has 1 follow and 2 works.
		signIn(50002, "bob");
		signIn(50001, "amy");
		users.attentionPeople("50002");
		publish("amy-song");
		publish("amy-dance");
		final PersonalFragment profile = openProfile();
		await(new Callable<Boolean>() {
			public Boolean call() { return "amy".equals(text(profile.getActivity(), R.id.personal_nickname_label)); }
		});
		WorkFragment works = ReflectionHelpers.<WorkFragment>getField(profile, "videosGridViewFragment");
		final TextView count = (TextView) works.rootView.findViewById(R.id.personal_videos_value_label);
		await(new Callable<Boolean>() {
			public Boolean call() { return "2".equals(count.getText().toString()); }
		});
		// Nobody follows amy, so her fan count is 0.
		assertEquals("0", text(profile.getActivity(), R.id.personal_fans_value_label));
		// the pages' own headers show the same user as the tab's
		assertEquals("amy", ((TextView) works.rootView.findViewById(R.id.personal_nickname_label)).getText().toString());
		assertEquals("1", ((TextView) works.rootView.findViewById(R.id.personal_concerns_value_label)).getText().toString());
		PersonalMemberListFragment fans = ReflectionHelpers.<PersonalMemberListFragment>getField(profile, "fansListViewFragment");
		// The fans page's own header shows amy's works count of 2 in its videos label.
		assertEquals("2", ((TextView) fans.getView().findViewById(R.id.personal_videos_value_label)).getText().toString());
	}

	@Test
	public void fansAndFollowsPagesListTheStandInsUsers() throws Exception {
		// carl and bob each follow uid 50001 before amy signs in as that uid, and amy then follows
		// carl. This leaves amy with 2 fans and 1 follow.
		signIn(50003, "carl");
		users.attentionPeople("50001");
		signIn(50002, "bob");
		users.attentionPeople("50001");
		signIn(50001, "amy");
		users.attentionPeople("50003");
		final PersonalFragment profile = openProfile();
		final Activity main = profile.getActivity();
		await(new Callable<Boolean>() {
			public Boolean call() { return "2".equals(text(main, R.id.personal_fans_value_label)); }
		});
		assertEquals("1", text(main, R.id.personal_concerns_value_label));

		ViewPager pager = (ViewPager) main.findViewById(R.id.personal_content_view_pager);
		main.findViewById(R.id.personal_scroll_to_fans_bt).performClick();
		// The fans button moves the pager to page 2, and the follows button later moves it to page
		// 1.
		assertEquals(2, pager.getCurrentItem());
		final PersonalMemberListFragment fans = ReflectionHelpers.<PersonalMemberListFragment>getField(profile, "fansListViewFragment");
		await(new Callable<Boolean>() {
			public Boolean call() { return fans.memberList.size() == 2; }
		});
		// The assertions expect fans in the order they followed: carl, then bob.
		assertEquals("carl", ((Map<?, ?>) fans.memberList.get(0)).get("nickname"));
		assertEquals("bob", ((Map<?, ?>) fans.memberList.get(1)).get("nickname"));

		main.findViewById(R.id.personal_scroll_to_concerns_bt).performClick();
		assertEquals(1, pager.getCurrentItem());
		PersonalMemberListFragment follows = ReflectionHelpers.<PersonalMemberListFragment>getField(profile, "concernsListViewFragment");
		// The follows list is read without polling, so it must already be loaded when its page is
		// shown.
		assertEquals(1, follows.memberList.size());
		assertEquals("carl", ((Map<?, ?>) follows.memberList.get(0)).get("nickname"));
	}

	@Test
	public void editedNickMustBeFreeAndNickAndAvatarAreStored() throws Exception {
		signIn(50002, "bob");
		signIn(50001, "amy");
		final UserInfoActivity edit = (UserInfoActivity) start.open(UserInfoActivity.class);
		assertEquals("amy", edit.nick.getText().toString());

		// bob is already taken on the server, so saving that nick must show the taken-nick toast
		// and leave the editor open.
		edit.nick.setText("bob");
		edit.findViewById(R.id.btn_save).performClick();
		awaitToast("昵称已被占用");
		assertFalse(edit.isFinishing());

		// the avatar from the camera
		org.robolectric.Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		edit.findViewById(R.id.user_info_avatar).performClick();
		edit.popupWindow.getContentView().findViewById(R.id.btn_reset).performClick();
		// The camera intent's EXTRA_OUTPUT names the file the app will read. The test writes bytes
		// there and returns RESULT_OK in the camera's place.
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		shadowOf(start.app).getNextStartedActivity(); // the camera is not one of the app's screens
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream out = new FileOutputStream(photo);
		out.write("jpeg-bytes".getBytes(StandardCharsets.UTF_8));
		out.close();
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		// The upload is done once the avatar is an http URL. The server record and the bytes
		// fetched back from that URL must both match what was written.
		await(new Callable<Boolean>() {
			public Boolean call() { return users.getAvatar().startsWith("http"); }
		});
		assertEquals(users.getAvatar(), serverUser(50001).getString("avatar"));
		InputStream in = new URL(users.getAvatar()).openStream();
		assertEquals("jpeg-bytes", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		in.close();

		// A free nick saves and finishes the editor. The local and server nick then agree, and the
		// avatar uploaded above is kept.
		edit.nick.setText("amy2");
		edit.findViewById(R.id.btn_save).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() { return edit.isFinishing(); }
		});
		assertEquals("amy2", users.getNick());
		assertEquals("amy2", serverUser(50001).getString("nick"));
		assertEquals(users.getAvatar(), serverUser(50001).getString("avatar"));

		// the Me tab's 编辑资料 edits too: a taken nick is refused, and a saved edit is no new login
		PersonalFragment profile = openProfile();
		profile.getView().findViewById(R.id.personal_edit_button).performClick();
		assertTrue(start.runUntil(LoginNextActivity.class, 5000));
		Activity next = start.current();
		// Cleared so that the taken-nick toast shown earlier in this test cannot satisfy the next
		// awaitToast.
		ShadowToast.reset();
		((EditText) next.findViewById(R.id.et_nick)).setText("bob");
		next.findViewById(R.id.btn_save).performClick();
		awaitToast("昵称已被占用");
		((EditText) next.findViewById(R.id.et_nick)).setText("amy3");
		next.findViewById(R.id.btn_save).performClick();
		assertTrue(start.runUntil(MainActivity.class, 5000));
		assertEquals("amy3", serverUser(50001).getString("nick"));
		// Saving from the Me tab returns to MainActivity with the profile tab still visible.
		assertFalse(profile.isHidden());
	}

	@Test
	public void othersPageFollowsAndUnfollowsAndTheirFanCountChanges() throws Exception {
		signIn(50002, "bob");
		signIn(50001, "amy");
		// Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK. The uid
		// extra is passed as a string.
		Intent intent = new Intent(start.app, OthersActivity.class);
		intent.putExtra("personal_activity_arg_uid", "50002");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		start.app.startActivity(intent);
		assertTrue(start.runUntil(OthersActivity.class, 5000));
		final OthersActivity others = (OthersActivity) start.current();
		// The button text toggles between the connect and disconnect strings on each click. bob's
		// fan count on the server follows it, going from 0 to 1 and back to 0.
		final String connect = others.getString(R.string.personal_social_connect);
		await(new Callable<Boolean>() {
			public Boolean call() { return "bob".equals(text(others, R.id.personal_nickname_label)); }
		});
		assertEquals(connect, text(others, R.id.personal_social_btn));

		others.findViewById(R.id.personal_social_btn).performClick();
		awaitToast("关注成功");
		assertEquals(others.getString(R.string.personal_social_disconnect), text(others, R.id.personal_social_btn));
		assertEquals(1, serverUser(50002).getInt("fans"));

		others.findViewById(R.id.personal_social_btn).performClick();
		awaitToast("取消关注");
		assertEquals(connect, text(others, R.id.personal_social_btn));
		assertEquals(0, serverUser(50002).getInt("fans"));
	}

	@Test
	public void aboutUpdateCheckPromptsTheOfferedVersion() throws Exception {
		// Integer.MAX_VALUE as the version code always exceeds the app's own, so 9.9.9 is offered.
		// The finally block resets the agent to -1 and null so other tests see no offer.
		UmengUpdateAgent.setLatestVersion(Integer.MAX_VALUE, "9.9.9");
		try {
			start.open(AboutActivity.class).findViewById(R.id.about_check_update).performClick();
			// One step lets the check show its dialog before the latest alert dialog is read.
			start.step();
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(prompt.isShowing());
			assertEquals("Version 9.9.9 is out.", shadowOf(prompt).getMessage().toString());
		} finally {
			UmengUpdateAgent.setLatestVersion(-1, null);
		}
	}

	@Test
	public void settingsClearTheCacheAndLogOut() throws Exception {
		signIn(50001, "amy");
		// A file of 1024 * 1024 bytes in the video cache shows as 1.0M. After clearing, the file
		// is gone and the size reads 0.0M.
		File cached = new File(DirConfig.getVideoCacheDir(), "v1.mp4");
		cached.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[1024 * 1024]);
		out.close();
		final SettingActivity setting = (SettingActivity) start.open(SettingActivity.class);
		assertEquals("1.0M", text(setting, R.id.setting_cache_size));

		setting.findViewById(R.id.setting_clear_cache).performClick();
		awaitToast("清除成功");
		assertFalse(cached.exists());
		assertEquals("0.0M", text(setting, R.id.setting_cache_size));

		// Logging out shows a toast, finishes the screen and leaves UserService not logged in.
		setting.findViewById(R.id.setting_logout).performClick();
		awaitToast("已退出登录");
		assertTrue(setting.isFinishing());
		assertFalse(users.isLogin());
	}

	@Test
	public void feedbackWithTextAndLogsReachesTheStandInAndEmptyOneIsRefused() throws Exception {
		// Starts the report server and directs the app's feedback uploads to it. It is stopped in
		// finally even when an assertion fails.
		ReportServer feedback = ReportServer.start().pointAppHere();
		try {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // where the app's log is written
			signIn(50001, "amy");
			// Gives the app an active, connected Wi-Fi network before any feedback is sent.
			ConnectivityManager cm = (ConnectivityManager) start.app.getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			final SuggestActivity suggest = (SuggestActivity) start.open(SuggestActivity.class);
			EditText input = (EditText) suggest.findViewById(R.id.edt_suggest);

			// Input made only of whitespace and a newline counts as too short. It shows the
			// minimum-length toast with 5 and sends nothing; run(300) gives a stray upload time to
			// arrive before the empty check.
			input.setText("  \n ");
			suggest.findViewById(R.id.title_right).performClick();
			start.run(300);
			assertEquals(suggest.getString(R.string.str_input_exceed_min, 5), ShadowToast.getTextOfLatestToast());
			assertTrue(feedback.reports("/userFeedback").isEmpty());

			input.setText("播放时声音\n断断续续");
			suggest.findViewById(R.id.title_right).performClick();
			awaitToast(suggest.getString(R.string.str_feedback_success));
			assertTrue(suggest.isFinishing());
			List<ReportServer.Report> sent = feedback.reports("/userFeedback");
			assertEquals(1, sent.size());
			JSONObject nyy = new JSONObject(sent.get(0).fields.get("nyy"));
			// The newline typed in the text arrives as a space. The nyy form field holds JSON
			// carrying the feedback and uid, and the app's log is attached as logs.txt.
			assertEquals("播放时声音 断断续续", nyy.getJSONObject("data").getString("feedback"));
			assertEquals("50001", nyy.getJSONObject("data").getString("uid"));
			assertTrue(sent.get(0).files.keySet().toString(), sent.get(0).files.containsKey("logs.txt"));
		} finally {
			feedback.stop();
		}
	}
}
