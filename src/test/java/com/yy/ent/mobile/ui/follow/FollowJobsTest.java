/*
 * Drives the follow tab of MainActivity end to end. Each test seeds users, videos, follows and
 * comments through start.call on the server Start hosts, signs a user in locally, then opens
 * MainActivity and reads or clicks the views and fields of its FollowFragment. The app answers
 * asynchronously, so every check goes through await, which advances the main Looper and retries a
 * condition for up to twenty seconds. setUp must run first because video() needs the song id it
 * stores. tearDown closes Start and clears the saved user, so the next test begins signed out.
 */
package com.yy.ent.mobile.ui.follow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.mobile.ShowMobileApp;
import com.yy.ent.mobile.config.DirConfig;
import com.yy.ent.mobile.config.StoragePaths;
import com.yy.ent.mobile.model.UserInfo;
import com.yy.ent.mobile.service.UserService;
import com.yy.ent.mobile.start.Start;
import com.yy.ent.mobile.ui.MainActivity;
import com.yy.ent.mobile.ui.VerticalViewPager;
import com.yy.ent.mobile.ui.camera.PlayVideoActivity;
import com.yy.ent.mobile.ui.comment.CommentActivity;
import com.yy.ent.mobile.ui.tanmu.BarrageView;
import com.yy.ent.mobile.vo.VideoVo;
import com.yy.ent.show.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The follow tab of MainActivity against the app-API stand-in: the followed users' videos, the
 * first one playing with its bullet comment, like and export (down), report, and deleting one's
 * own video.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FollowJobsTest {

	private Start start;
	private UserService userService;
	/**
	 * Music id that addMusic returns in setUp; every video made by video() uses it as musicid and
	 * as the file its stream url points at.
	 */
	private String song;

	@Before
	public void setUp() throws Exception {
		start = new Start(System.out);
		start.application();
		userService = Cherry.getBean(UserService.class.getName());
		song = start.api.addMusic("抒情", "月亮代表我的心", "邓丽君", "");
	}

	@After
	public void tearDown() throws Exception {
		start.close();
		// Clearing the saved user stops a signed-in user from carrying over into the next test.
		userService.saveUserInfo(null);
	}

	/** A video of uid whose stream is the song's file on the stand-in; returns its resid. */
	private String video(long uid, String title) throws Exception {
		// System.nanoTime is appended to cvodid so two videos with the same title still get
		// distinct ids.
		String made = start.call("video/createVideo.action", "uid", String.valueOf(uid), "cvodid", "cv-" + title + System.nanoTime(),
				"title", title, "musicid", song, "url", start.api.baseUrl() + "file/music" + song);
		// Keeps only the digits of the "data" field in the JSON reply, so a reply containing
		// "data":"123" yields 123; if the pattern does not match, replaceAll returns the whole
		// reply unchanged.
		return made.replaceAll(".*\"data\":\"(\\d+)\".*", "$1");
	}

	/**
	 * The server learns of uid first, then a matching UserInfo is saved locally; the app then both
	 * sees a signed-in user and finds that user on the server, with uid used as yyuid too.
	 */
	private void signIn(long uid, String nick) throws Exception {
		start.call("user/addUserV2.action", "uid", String.valueOf(uid), "nick", nick);
		UserInfo me = new UserInfo();
		me.setUid(uid);
		me.setYyuid(uid);
		me.setNick(nick);
		me.setAvatar("");
		userService.saveUserInfo(me);
	}

	private FollowFragment followTab() {
		FragmentActivity main = (FragmentActivity) start.open(MainActivity.class);
		// The cast throws if the fragment under this tag is not a FollowFragment; the method
		// returns null if no fragment has that tag.
		return (FollowFragment) main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_main));
	}

	/** Waits for done; app time runs only when clock is true (the first play starts 500 ms after the list). */
	private static void await(String what, boolean clock, Callable<Boolean> done) throws Exception {
		// The limit is wall-clock time. In each round app time either moves on 50 ms or only tasks
		// already due run, so with clock false delayed posts never fire.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			if (clock) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			} else {
				shadowOf(Looper.getMainLooper()).idle();
			}
			if (done.call()) {
				return;
			}
			// The short real sleep lets work on other threads move on between rounds.
			Thread.sleep(10);
		}
		// fail throws an AssertionError whose message names what was awaited.
		fail("no " + what);
	}

	private static List<String> titles(List<VideoVo> videos) {
		List<String> out = new ArrayList<String>();
		for (VideoVo v : videos) {
			out.add(v.getTitle());
		}
		return out;
	}

	/**
	 * The more button must be clicked first so morePopup exists with its content view; item must
	 * be an id inside that popup.
	 */
	private static void menu(FollowFragment f, int item) {
		f.getView().findViewById(R.id.btn_more).performClick();
		f.morePopup.getContentView().findViewById(item).performClick();
	}

	@Test
	public void followTabShowsTheFollowedUsersVideosAndPlaysTheFirstWithItsBulletComment() throws Exception {
		start.call("user/addUserV2.action", "uid", "51001", "nick", "bob");
		start.call("user/addUserV2.action", "uid", "51003", "nick", "carl");
		// uid 51001 gets two videos and 51003 gets one; only 51001 is followed, so the tab should
		// list b1 and b2 but not c1.
		video(51001, "b1");
		String b2 = video(51001, "b2");
		video(51003, "c1");
		signIn(51002, "amy");
		start.call("user/follow.action", "uid", "51002", "idolId", "51001");
		// This comment on b2, at offset 1000, is what the barrage should show once b2 plays.
		start.call("createComment.action", "resid", b2, "uid", "51003", "offset", "1000", "comment", "好听", "duration", "40", "extendInfo", "");

		final FollowFragment f = followTab();
		await("follow list", true, () -> f.videoList.size() == 2);
		// b2 was created after b1, so it heads the list and is the video shown and played first.
		assertEquals(Arrays.asList("b2", "b1"), titles(f.videoList));
		assertEquals("b2", ((TextView) f.getView().findViewById(R.id.tex_title)).getText().toString());
		// the buffered first video takes the loading picture off the surface
		final View surface = f.getView().findViewById(R.id.surface);
		await("playing", true, () -> surface.getBackground() == null);

		// its bullet comment flies in one of the barrage's lanes
		java.lang.reflect.Field lockers = BarrageView.class.getDeclaredField("mLockers");
		lockers.setAccessible(true);
		final AtomicBoolean[] lanes = (AtomicBoolean[]) lockers.get(f.barrageView);
		await("bullet comment", true, () -> {
			for (AtomicBoolean lane : lanes) {
				if (lane.get()) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void aVideoWhoseStreamIsNotServedSaysSoAfterItsRetries() throws Exception {
		start.call("user/addUserV2.action", "uid", "51001", "nick", "bob");
		// The stream url names a file the server does not serve, so playback of this video fails.
		start.call("video/createVideo.action", "uid", "51001", "cvodid", "cv-gone", "title", "gone", "musicid", song,
				"url", start.api.baseUrl() + "file/none");
		signIn(51002, "amy");
		start.call("user/follow.action", "uid", "51002", "idolId", "51001");

		final FollowFragment f = followTab();
		final String gone = f.getString(R.string.str_video_not_exist);
		// App time must run for the player's timed retries to happen before the toast appears.
		await("not-exist toast", true, () -> gone.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void likesReachTheStandInAndExportSavesTheVideo() throws Exception {
		start.call("user/addUserV2.action", "uid", "51001", "nick", "bob");
		final String b1 = video(51001, "b1");
		signIn(51002, "amy");
		start.call("user/follow.action", "uid", "51002", "idolId", "51001");
		// Both directories exist before the tab opens; the saved file is expected under
		// DirConfig.getSavedDir().
		new File(DirConfig.getSavedDir()).mkdirs();
		new File(StoragePaths.audioRecordDir).mkdirs();

		final FollowFragment f = followTab();
		// With clock false only due tasks run, so the first play, posted 500 ms after the list,
		// never starts, and nothing is played or cached before the export.
		await("follow list", false, () -> f.videoList.size() == 1);
		// Two taps give a shown count of 2 at once, before any like is sent.
		f.getView().findViewById(R.id.btn_zan).performClick();
		f.getView().findViewById(R.id.btn_zan).performClick();
		assertEquals("2", ((TextView) f.getView().findViewById(R.id.tex_zan)).getText().toString());

		// down: nothing played or cached yet, so the video is fetched from the stand-in and saved
		final File saved = new File(DirConfig.getSavedDir() + File.separator + f.videoList.get(0).getCvodid() + ".mp4");
		menu(f, R.id.btn_daochu);
		await("saved video", false, () -> saved.length() > 0);
		// The saved bytes must equal the UTF-8 text of the song's title, a space and its artist,
		// as added in setUp.
		assertArrayEquals("月亮代表我的心 邓丽君".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(saved.toPath()));

		// opening the comments leaves the feed, which sends the taps
		f.getView().findViewById(R.id.btn_pinlun).performClick();
		// One step lets CommentActivity open and the feed be left before polling with the clock
		// running.
		start.step();
		// The like count is read back from the server itself, so the check passes only once both
		// taps were sent.
		await("likes", true, () -> start.call("video/getVideo.action", "resid", b1).contains("\"likeCount\":2"));
	}

	@Test
	public void reportReachesTheStandInAndOwnVideoIsDeleted() throws Exception {
		start.call("user/addUserV2.action", "uid", "51003", "nick", "carl");
		signIn(51001, "bob");
		final String b1 = video(51001, "b1");
		final String c1 = video(51003, "c1");

		// bob follows nobody: the tab shows the hot videos, newest first
		final FollowFragment f = followTab();
		await("hot list", true, () -> f.videoList.size() == 2);
		assertEquals(Arrays.asList("c1", "b1"), titles(f.videoList));
		// The report applies to the video on screen, c1 at position 0, so its reporters must come
		// to include the signed-in uid 51001.
		menu(f, R.id.btn_report);
		await("report", true, () -> start.api.reporters(c1).contains(51001L));

		((VerticalViewPager) f.getView().findViewById(R.id.myViewFlipper)).setCurrentItem(1);
		menu(f, R.id.btn_delete);
		// Delete asks for confirmation in sharePopup, and its comfir button confirms.
		f.sharePopup.getContentView().findViewById(R.id.comfir).performClick();
		await("deleted", true, () -> f.videoList.size() == 1);
		assertEquals(Arrays.asList("c1"), titles(f.videoList));
		// Checks that the server no longer has b1, not only that the local list lost it.
		assertTrue(start.call("video/videoExist.action", "resid", b1).contains("\"isexist\":false"));
	}

	@Test
	public void playerClosesWhenTheCommentsFindItsVideoDeleted() throws Exception {
		start.call("user/addUserV2.action", "uid", "51001", "nick", "bob");
		String b1 = video(51001, "b1");
		signIn(51002, "amy");
		UserInfo bob = new UserInfo();
		bob.setUid(51001);
		VideoVo vo = new VideoVo();
		vo.setResid(b1);
		vo.setCvodid("cv-b1");
		vo.setTitle("b1");
		vo.setAuthor(bob);
		// The player reads its list from ShowMobileApp, so a single VideoVo for b1, authored by
		// uid 51001, is placed there before PlayVideoActivity opens.
		ShowMobileApp.setVideos(new ArrayList<VideoVo>(Arrays.asList(vo)));
		Activity player = start.open(PlayVideoActivity.class);
		start.step();
		player.findViewById(R.id.btn_pinlun).performClick();
		// runUntil is true once CommentActivity becomes the current activity within 10 seconds.
		assertTrue(start.runUntil(CommentActivity.class, 10000));

		// bob deletes the video while amy writes her comment
		start.call("video/deleteVideo.action", "uid", "51001", "resid", b1);
		((EditText) start.current().findViewById(R.id.et_input)).setText("nice");
		start.current().findViewById(R.id.btn_send).performClick();
		// Up to 100 steps for the refused comment to come back and finish the player.
		for (int i = 0; i < 100 && !player.isFinishing(); i++) {
			start.step();
		}
		assertTrue(player.isFinishing());
	}
}
