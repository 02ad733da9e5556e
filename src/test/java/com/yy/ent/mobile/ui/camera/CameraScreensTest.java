/*
 * Drives the camera, preview and playback screens under Robolectric, with each test building a
 * fresh Start host whose ApiServer and VodServer answer the app's requests. setUp empties the song
 * download folder and registers Events, so the services' UI broadcasts land in its volatile
 * fields. The await loop reads those fields while it advances the main looper. tearDown destroys
 * every controller kept in opened, then unregisters Events and closes the host. Tests open a
 * screen, hand the camera renderer a surface by calling its GL callbacks directly, and click real
 * views. They then poll until the expected camera state, toast or broadcast appears.
 */
package com.yy.ent.mobile.ui.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.mobile.ShowMobileApp;
import com.yy.ent.mobile.camera.lyric.LyricView;
import com.yy.ent.mobile.config.StoragePaths;
import com.yy.ent.mobile.entity.UserWorkEntity;
import com.yy.ent.mobile.model.UserInfo;
import com.yy.ent.mobile.service.DiscoverService;
import com.yy.ent.mobile.service.UserService;
import com.yy.ent.mobile.service.VideoService;
import com.yy.ent.mobile.ui.MainActivity;
import com.yy.ent.mobile.ui.share.ShareActivity;
import com.yy.ent.mobile.util.PrefsManager;
import com.yy.ent.mobile.vo.VideoVo;
import com.yy.ent.service.VideoRecordSdkTest;
import com.yy.ent.show.ui.R;
import com.yy.ent.yycvsdk.camera.CameraRecordRenderer;
import com.yy.ent.yycvsdk.common.CommonParam;
import com.yy.ent.yycvsdk.config.SdkSettings;
import com.yy.ent.yycvsdk.filter.FilterManager;
import com.yy.ent.yycvsdk.widget.CameraSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import com.yy.ent.mobile.start.Start;

import stub.server.api.ApiServer;
import stub.server.vod.VodServer;

/**
 * Recording a video on Robolectric's camera and media shadows against the app-API and VOD
 * stand-ins: the camera screen with the chosen song and its lyrics, a recorded segment, the
 * upload of the composed file and the work it makes, and a camera that can't be used.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CameraScreensTest {

	/** Records the UI events the services send. */
	public static final class Events {
		/**
		 * Set by published from its cvodid argument. The upload test waits for it to become
		 * non-null, then uses it as the key into the VodServer's store and to find the new work in
		 * the works list.
		 */
		volatile String publishedCvodid;
		/**
		 * Only a UserWorkEntity payload is stored; any other payload is ignored. The handler
		 * therefore only ever sets this field and never clears it.
		 */
		volatile UserWorkEntity works;

		/**
		 * Only the second argument is kept, and it is cast to String, so a non-String cvodid would
		 * throw inside the handler.
		 */
		@UIHandler("pulish_vedio_success") public void published(Object resid, Object cvodid) { publishedCvodid = (String) cvodid; }
		@UIHandler("personl_works") public void works(Object w) { if (w instanceof UserWorkEntity) works = (UserWorkEntity) w; }
	}

	private Start start;
	private ApiServer api;
	/**
	 * The same instance must be passed to both addUIHandler and removeUIHandler.
	 */
	private final Events ui = new Events();
	private Application app;
	/**
	 * Every ActivityController a test builds is added here, so tearDown can take it through pause,
	 * stop and destroy and no screen outlives its test.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		start = new Start(System.out);
		app = start.application();
		api = start.api;
		// Robolectric lists no H.264 encoder: the state this device saves after its first session
		PrefsManager.setCameraState(false);
		// a fresh device: no song downloaded yet (the folder is fixed once per test JVM)
		File songs = new File(StoragePaths.downMusicDir);
		// mkdirs runs before listing because listFiles returns null for a directory that does not
		// exist, and the loop would then throw.
		songs.mkdirs();
		// Only the files directly in the folder are removed. File.delete fails on a non-empty
		// subfolder, so subfolders are not cleared.
		for (File old : songs.listFiles()) {
			old.delete();
		}
		// Registered after the host is up, so broadcasts from this test's services reach ui;
		// tearDown removes it again.
		Cherry.addUIHandler(ui);
	}

	@After
	public void tearDown() throws Exception {
		// Screens are torn down in the order they were opened, before the handler is removed and
		// the host closed.
		for (ActivityController<?> c : opened) {
			c.pause().stop().destroy();
		}
		Cherry.removeUIHandler(ui);
		start.close();
	}

	/**
	 * Polls done for at most 20 seconds of wall-clock time. Each round advances the main looper's
	 * clock by 50 ms, so posted and delayed messages run, then checks done, then sleeps 10 ms so
	 * background threads can progress. Because every round sleeps 10 ms, there are at most about
	 * 2000 rounds before fail reports, for example, "no lyrics".
	 */
	private static void await(String what, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// idleFor moves the looper's virtual clock forward, so delayed messages such as timers
			// come due without real waiting.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("no " + what);
	}

	/**
	 * Builds CameraActivity with a title, musicId and a song uri formed by appending the id
	 * directly to the ApiServer's file/music path: an id of 7 gives baseUrl() + "file/music7".
	 * setup() runs create through resume, and one idle runs posted work. The fragment is then
	 * looked up by its tag, which gives null if the activity has not added it.
	 */
	private CameraFragment openCamera(String musicId) {
		Intent in = new Intent(app, CameraActivity.class).putExtra("title", "月亮代表我的心")
				.putExtra("uri", api.baseUrl() + "file/music" + musicId).putExtra("musicId", musicId);
		ActivityController<CameraActivity> c = Robolectric.buildActivity(CameraActivity.class, in).setup();
		opened.add(c);
		CameraActivity a = c.get();
		shadowOf(Looper.getMainLooper()).idle();
		return (CameraFragment) a.getSupportFragmentManager().findFragmentByTag("com.yy.yyent.tag.CameraFragment");
	}

	/** The test is the GL host: the preview's surface arrives and the camera opens on the main looper. */
	private static void surfaceArrives(CameraFragment f) {
		// The camera RelativeLayout holds the CameraSurfaceView as its first child. The first test
		// shows the LyricView as the second child.
		CameraSurfaceView v = (CameraSurfaceView) ((RelativeLayout) f.getView().findViewById(R.id.camera)).getChildAt(0);
		// The surface size is set in SdkSettings before the callbacks, 480 by 640, to match the
		// onSurfaceChanged arguments.
		SdkSettings.getInstance().setSurfaceWidth(480);
		SdkSettings.getInstance().setSurfaceHeight(640);
		// Null GL10 and EGLConfig are passed: the callbacks run on the test thread without a GL
		// context.
		v.getRenderer().onSurfaceCreated(null, null);
		v.getRenderer().onSurfaceChanged(null, 480, 640);
		// This idle runs the camera open that the existing comment says happens on the main
		// looper. Callers assert on ShadowCamera and the toasts right after, so they rely on it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cameraOpensWithTheChosenSongAndItsLyricsAndRecordsASegment() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		// The lyric text carries two timed LRC lines for LyricView to show. addMusic returns the
		// id that names both the intent extras and the downloaded file.
		final String id = api.addMusic("抒情", "月亮代表我的心", "邓丽君", "[00:00.50]你问我爱你有多深\n[00:03.00]我爱你有几分\n");
		// The player reads the song from downMusicDir + id + ".mp3". MediaInfo(15000, 0) gives
		// that path a 15000 ms duration and no preparation delay, so ShadowMediaPlayer can prepare
		// it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StoragePaths.downMusicDir + id + ".mp3"),
				new ShadowMediaPlayer.MediaInfo(15000, 0));
		final CameraFragment f = openCamera(id);

		// LyricView.hasLyric is static state, so it is polled while the looper advances.
		await("lyrics", new Callable<Boolean>() {
			public Boolean call() { return LyricView.hasLyric(); }
		});
		RelativeLayout camera = (RelativeLayout) f.getView().findViewById(R.id.camera);
		// Two children: the preview surface at index 0 and the LyricView at index 1.
		assertEquals(2, camera.getChildCount());
		assertTrue(camera.getChildAt(1) instanceof LyricView);
		// the preview shows the back camera
		surfaceArrives(f);
		// A positive ratio in CommonParam shows the preview was sized from an opened camera.
		assertTrue(CommonParam.getInstance().getCameraRatio() > 0);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		// the switcher opens the front camera
		f.getView().findViewById(R.id.btn_switcher).performClick();
		// The switch reopens the camera through the looper, so it is polled instead of asserted
		// right after the click.
		await("front camera", new Callable<Boolean>() {
			public Boolean call() { return ShadowCamera.getLastOpenedCameraId() == 1; }
		});

		// record: the countdown runs out, then the segment starts
		f.getView().findViewById(R.id.btn_startRecord).performClick();
		// Five seconds of looper time let the countdown run out; no real time passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(SdkSettings.getInstance().isRecording());
		// The close button appears only once a segment is being recorded.
		assertEquals(View.VISIBLE, f.getView().findViewById(R.id.re_close).getVisibility());
		// stop: the next press ends the segment and the press after starts a new one
		f.getView().findViewById(R.id.btn_startRecord).performClick();
		// recordStopped is read straight from the fragment after the second press.
		assertTrue(f.recordStopped);
		// back opens the leave popup: 退出拍摄 releases the camera and closes the screen
		CameraActivity a = (CameraActivity) f.getActivity();
		// The back key goes straight to the activity's onKeyDown. leavePopup must be showing
		// afterwards, or the next line cannot reach its btn_delete.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		f.leavePopup.getContentView().findViewById(R.id.btn_delete).performClick();
		// A null cameraHelper is how this test sees that the camera was released.
		assertNull(f.cameraHelper);
		assertTrue(a.isFinishing());
	}

	@Test
	@Config(shadows = VideoRecordSdkTest.ShadowBrokenCamera.class)
	public void cameraThatCannotBeOpenedShowsItsMessage() throws Exception {
		// Both the denied permission and ShadowBrokenCamera apply, so the screen meets a camera it
		// cannot use from the start.
		shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
		// An empty lyric string: this song has no lyrics to show.
		String id = api.addMusic("抒情", "小幸运", "田馥甄", "");
		CameraFragment f = openCamera(id);
		// The unsupported-camera toast appears while the screen opens, before any surface exists.
		assertEquals(app.getString(R.string.str_camera_unsupport), ShadowToast.getTextOfLatestToast());
		// With the camera unusable, the record button is hidden rather than disabled.
		assertEquals(View.GONE, f.getView().findViewById(R.id.btn_startRecord).getVisibility());
		// the preview's surface arrives and Camera.open throws
		surfaceArrives(f);
		// The open failure replaces the earlier toast, so the latest toast is now the open-fail
		// message.
		assertEquals(app.getString(R.string.str_camera_open_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void composedVideoIsUploadedPublishedAndShownInTheWorks() throws Exception {
		VodServer vod = start.vod;
		// The property is only set when absent, so a value given to the JVM wins; otherwise the
		// app's IP lookup goes to the VodServer's ip.php.
		if (System.getProperty("smartdns.server") == null) {
			System.setProperty("smartdns.server", "http://" + vod.address() + "/ip.php");
		}
		// READ_PHONE_STATE is granted alongside CAMERA before the upload flow starts.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
		UserService users = Cherry.getBean(UserService.class.getName());
		UserInfo me = new UserInfo();
		// A local user with uid 30001 and an empty avatar, then registered on the ApiServer with a
		// nick and profile.
		me.setUid(30001);
		me.setAvatar("");
		users.saveUserInfo(me);
		users.saveUserV2("gina", "唱歌", "hi");
		final VideoService videos = Cherry.getBean(VideoService.class.getName());
		// The static token is cleared so the await below sees a token fetched in this test, not
		// one left from an earlier test in the same JVM.
		VideoService.token = null;
		videos.initToken("mp4");
		await("upload token", new Callable<Boolean>() {
			public Boolean call() { return VideoService.token != null; }
		});
		// The VodServer is told to accept the token the app just received.
		vod.grant(VideoService.token);

		String musicId = api.addMusic("抒情", "月亮代表我的心", "邓丽君", "");
		Intent in = new Intent(app, PreviewActivity.class).putExtra("musicid", musicId)
				.putExtra("title", "月亮代表我的心").putExtra("musicUrl", api.baseUrl() + "file/music" + musicId);
		// from the main screen, whose follow feed has an upload manager of its own
		start.open(MainActivity.class).startActivity(in);
		// Waits up to 10000 ms for the started PreviewActivity to become current.
		assertTrue(start.runUntil(PreviewActivity.class, 10000));
		PreviewActivity a = (PreviewActivity) start.current();
		PreviewFragment f = (PreviewFragment) a.getSupportFragmentManager().findFragmentByTag("com.yy.yyent.tag.PreviewFragment");
		assertNotNull(f);
		// the effects 黑白, then MV: the preview shows them and the compose encodes them
		CameraRecordRenderer renderer = SdkSettings.getInstance().getSurfaceView().getRenderer();
		// The renderer needs onSurfaceCreated before it can draw frames.
		renderer.onSurfaceCreated(null, null);
		a.findViewById(R.id.preview_effect_black).performClick();
		// Each check follows a drawn frame; the private currentFilter field is read by reflection
		// after the frame.
		renderer.onDrawFrame(null);
		assertEquals(FilterManager.FilterType.Gray, ReflectionHelpers.getField(renderer, "currentFilter"));
		a.findViewById(R.id.preview_effect_mv).performClick();
		renderer.onDrawFrame(null);
		// After the MV effect, the filter type is read from the renderer's encoder, the object
		// that encodes the composed video.
		assertEquals(FilterManager.FilterType.Mv, ReflectionHelpers.getField(ReflectionHelpers.getField(renderer, "encoder"), "filterType"));

		// the recording SDK hands over the composed file (no H.264 encoder here to write it)
		File composed = new File(app.getCacheDir(), System.currentTimeMillis() + "_previewraw.mp4");
		// 1,300,000 bytes from a Random seeded with 7, so the file holds the same content on every
		// run. The byte-for-byte comparison below checks the whole upload.
		byte[] data = new byte[1300000];
		new Random(7).nextBytes(data);
		FileOutputStream out = new FileOutputStream(composed);
		out.write(data);
		out.close();
		// The test calls the SDK's completion callback with the file's path, as if the SDK had
		// written it.
		f.onFileSaved(composed.getPath());

		await("published video", new Callable<Boolean>() {
			public Boolean call() { return ui.publishedCvodid != null; }
		});
		// The VodServer stores uploads by cvodid, so the stored bytes must equal the file on disk
		// exactly.
		assertArrayEquals(Files.readAllBytes(composed.toPath()), vod.stored(ui.publishedCvodid));

		((DiscoverService) Cherry.getBean(DiscoverService.class.getName())).getPersonalWorks(1, 20, null);
		// Waits for the works reply requested by the getPersonalWorks(1, 20, null) call on the
		// line above.
		await("works", new Callable<Boolean>() {
			public Boolean call() { return ui.works != null; }
		});
		VideoVo work = null;
		int published = 0;
		// Counts list entries carrying the published cvodid. Exactly one means the work is listed
		// and not duplicated.
		for (VideoVo v : ui.works.getUserVideoList()) {
			if (ui.publishedCvodid.equals(v.getCvodid())) {
				work = v;
				published++;
			}
		}
		assertEquals(1, published);
		int shares = 0;
		// getNextStartedActivity removes each intent it returns, so this loop drains every
		// activity start recorded during the test and counts those for ShareActivity.
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
			shares += next.getComponent().getClassName().equals(ShareActivity.class.getName()) ? 1 : 0;
		}
		assertEquals(1, shares);
		// its cover went up to the VOD stand-in before the video was created
		assertTrue(work.getCoverUri(), work.getCoverUri().startsWith("http://vod1001.bs2dl.vodstore.example/"));
	}

	@Test
	public void playVideoScreenPlaysALocalVideo() throws Exception {
		// A 4096-byte file of zeros in the cache directory; its path is used as the draft's
		// cvodid, so the player opens a local file.
		File local = new File(app.getCacheDir(), "draft.mp4");
		Files.write(local.toPath(), new byte[4096]);
		VideoVo draft = new VideoVo();
		draft.setResid("resid1");
		draft.setCvodid(local.getPath());
		draft.setTitle("draft");
		List<VideoVo> videos = new ArrayList<VideoVo>();
		videos.add(draft);
		// The video list is static on ShowMobileApp, and the currentPlay extra of 0 picks this
		// draft from it.
		ShowMobileApp.setVideos(videos);
		ActivityController<PlayVideoActivity> c = Robolectric.buildActivity(PlayVideoActivity.class,
				new Intent(app, PlayVideoActivity.class).putExtra("currentPlay", 0)).setup();
		opened.add(c);
		// the buffered file takes the loading picture off the surface
		final View surface = c.get().findViewById(R.id.surface);
		// A null surface background is the sign that the loading picture was removed once the file
		// buffered.
		await("playing", new Callable<Boolean>() {
			public Boolean call() { return surface.getBackground() == null; }
		});
	}
}
