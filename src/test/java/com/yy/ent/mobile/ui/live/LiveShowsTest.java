/*
 * Runs live-show scenarios end to end under Robolectric: users are signed in through the app's
 * services, shows are begun or ended, and the app's list, prepare, live and replay screens are
 * then opened and checked. A new Start per test boots the application and is advanced with step()
 * or runUntil. The await and until helpers poll by stepping it up to 300 times. Service answers
 * reach the test through Cherry UI handlers bound to named events, which append to the shared
 * events list, while media stream reports collect in streams for started() to scan. tearDown
 * removes both handlers before the Start is closed.
 */
package com.yy.ent.mobile.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.mobile.entity.livelist.Lives;
import com.yy.ent.mobile.model.UserInfo;
import com.yy.ent.mobile.service.LiveService;
import com.yy.ent.mobile.service.UserService;
import com.yy.ent.mobile.start.Start;
import com.yy.ent.mobile.ui.live.livelist.MobileLiveListFragment;
import com.yy.ent.mobile.ui.storage.ActivityLauncher;
import com.yy.ent.mobile.vo.LivePrepareDataVo;
import com.yy.ent.show.ui.R;
import com.zalsaza.live.ChannelSession;
import com.zalsaza.live.YCMedia;
import com.zalsaza.live.YCMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Live shows through the app's own screens against the app-API, signal and media stand-ins (the
 * start's host): the list, preparing and starting a show, watching it with chat, its end and a
 * replay.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LiveShowsTest {
	/**
	 * Sent as the application key both in ChannelSession logins and in the first frame each
	 * HostSignal writes.
	 */
	private static final int APP_KEY = 1487243273;

	private Start start;
	/**
	 * Entries are {name} or {name, payload}. Because a CopyOnWriteArrayList iterates over a
	 * snapshot, await can remove the entry it matched inside its loop without a
	 * ConcurrentModificationException.
	 */
	private final List<Object[]> events = new CopyOnWriteArrayList<Object[]>();
	/**
	 * Filled from two places, the YCMedia message handler and a test's own ChannelSession
	 * callback. It is never cleared during a test, so a stream once seen started stays found by
	 * started().
	 */
	private final List<YCMessage.VideoStreamInfo> streams = new CopyOnWriteArrayList<YCMessage.VideoStreamInfo>();
	/**
	 * Kept in a field so tearDown removes the same handler instance that setUp added.
	 */
	private Handler streamWatcher;

	/** Records the services' answers the seeding waits for. */
	public class Events {
		/**
		 * Cherry calls the method bound to this event name; the data object is stored so that
		 * await("prepared") can return it to beginShow.
		 */
		@UIHandler("load_live_prepare_data_success")
		public void prepared(Object data) {
			events.add(new Object[] {"prepared", data});
		}

		@UIHandler("info_server_start_live")
		public void started() {
			events.add(new Object[] {"started"});
		}

		@UIHandler("saveDetailUserInfoFinish")
		public void saved() {
			events.add(new Object[] {"saved"});
		}
	}

	/**
	 * The same instance is added in setUp and removed in tearDown.
	 */
	private final Events ui = new Events();

	@Before
	public void setUp() throws Exception {
		start = new Start(System.out);
		start.application();
		Cherry.addUIHandler(ui);
		// Only messages whose what equals 102 are kept, and their obj is cast to VideoStreamInfo
		// before it is recorded.
		streamWatcher = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 102)
					streams.add((YCMessage.VideoStreamInfo) msg.obj);
			}
		};
		YCMedia.getInstance().addMsgHandler(streamWatcher);
	}

	@After
	public void tearDown() throws Exception {
		YCMedia.getInstance().removeMsgHandler(streamWatcher);
		Cherry.removeUIHandler(ui);
		start.close();
	}

	/**
	 * Cherry beans are looked up by the class's fully qualified name, and the result is returned
	 * as T without a check.
	 */
	private static <T> T bean(Class<T> c) {
		return Cherry.getBean(c.getName());
	}

	/**
	 * The list is checked before each step, so an event that is already recorded is taken without
	 * stepping. Each match is removed, so two awaits for one name need two events. Returns the
	 * payload of a two-element entry, or else the name itself, and fails after 300 steps without a
	 * match.
	 */
	private Object await(String name) {
		for (int i = 0; i < 300; i++) {
			for (Object[] e : events) {
				if (e[0].equals(name)) {
					events.remove(e);
					return e.length > 1 ? e[1] : e[0];
				}
			}
			start.step();
		}
		throw new AssertionError("no " + name);
	}

	/**
	 * Steps at most 300 times while the condition is false, then asserts it once more with what as
	 * the message. A condition that is true from the start takes no steps.
	 */
	private void until(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			start.step();
		}
		assertTrue(what, done.call());
	}

	/** Signs uid in locally and registers it (no live tag, as a sign-up) on the app-API stand-in. */
	private void signIn(long uid, String nick) {
		UserInfo info = new UserInfo();
		info.setUid(uid);
		info.setAvatar("");
		UserService users = bean(UserService.class);
		users.saveUserInfo(info);
		users.saveUserV2(nick, "", "hi");
		// Returns only once the saveDetailUserInfoFinish event for this save has been consumed, so
		// the next signIn does not start over a pending save.
		await("saved");
	}

	/** A show of the signed-in user, begun on the app-API stand-in as the host's screen does. */
	private LivePrepareDataVo beginShow(String title) {
		LiveService live = bean(LiveService.class);
		live.getLivePrepareInfo();
		LivePrepareDataVo prep = (LivePrepareDataVo) await("prepared");
		// The start request reuses the live id and group type from the prepare answer; the
		// remaining literals are passed through unchanged.
		live.infoServerStartLive(prep.getLiveId(), 60, "home", title, 0, prep.getGroupType(), "720*1280");
		await("started");
		return prep;
	}

	/** The first page of the list that action names (the lives or the replays), once one is listed. */
	private List<Lives> listed(String action, String what) throws Exception {
		bean(LiveService.class).getLiveList(1, 20, action);
		final List<Lives> got = new ArrayList<Lives>();
		// While registered, this collects every get_live_list page delivered, whichever list was
		// asked for. It is removed once at least one item has arrived.
		Object listener = new Object() {
			@UIHandler("get_live_list")
			public void lives(List<Lives> l, Boolean more) {
				got.addAll(l);
			}
		};
		Cherry.addUIHandler(listener);
		until(what, () -> !got.isEmpty());
		Cherry.removeUIHandler(listener);
		return got;
	}

	/**
	 * Scans only the first page of up to 20 lives, and the first exact title match wins. A title
	 * absent from that page fails with the whole page in the message.
	 */
	private Lives listedLive(String title) throws Exception {
		List<Lives> got = listed(com.yy.ent.mobile.config.UriProvider.LIVE_LIST_ACTION, "lives listed");
		for (Lives l : got)
			if (title.equals(l.title))
				return l;
		throw new AssertionError(title + " not listed in " + got);
	}

	/**
	 * Counts only adapter items that are Lives; items of any other type are skipped.
	 */
	private static int replayCount(android.widget.GridView grid) {
		int n = 0;
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (grid.getAdapter().getItem(i) instanceof Lives)
				n++;
		return n;
	}

	@Test
	public void listShowsTheLivesAndTheReplays() throws Exception {
		// Seeds three users: ann's show stays on air, ben's show is ended so it becomes a replay,
		// and cat is signed in last to view the list.
		signIn(31001, "ann");
		beginShow("cooking now");
		signIn(31002, "ben");
		LivePrepareDataVo ended = beginShow("yesterday");
		bean(LiveService.class).endLive(ended.getLiveId(), 3, 4);
		signIn(31003, "cat");

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MobileLiveListFragment list = MobileLiveListFragment.newInstance();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
		final android.widget.GridView grid = ((com.yy.ent.mobile.ui.personal.MyPullToRefreshGridView) list.getView()
				.findViewById(R.id.live_list)).getRefreshableView();
		// The hot list sits inside the view the grid's adapter builds for position 0, so that view
		// is built here rather than found on screen.
		final ListView hot = (ListView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.livelist_hot_data);
		until("one live and one replay", () -> hot.getAdapter().getCount() == 1 && replayCount(grid) == 1);
		assertEquals("cooking now", ((Lives) hot.getAdapter().getItem(0)).title);

		// a second tap on a cover within two seconds of the first is not taken
		final List<Lives> tapped = new ArrayList<Lives>();
		Object taps = new Object() {
			@UIHandler("mobile_live_item_click")
			public void tapped(Lives l) {
				tapped.add(l);
			}
		};
		Cherry.addUIHandler(taps);
		// Moves the clock three seconds forward before the first click, so that click falls
		// outside the two-second window.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
		View cover = hot.getAdapter().getView(0, null, hot).findViewById(R.id.live_work_cover);
		cover.performClick();
		cover.performClick();
		// One step delivers the click events to the taps handler before it is removed.
		start.step();
		Cherry.removeUIHandler(taps);
		assertEquals(1, tapped.size());
	}

	@Test
	public void preparedShowWithTitleAndCroppedCoverStartsAndEnds() throws Exception {
		signIn(32001, "dan");
		// the device's cameras: a back and a front one
		for (int facing = 0; facing < 2; facing++) {
			// Registers camera info with facing 0 and 1 under camera ids 0 and 1.
			android.hardware.Camera.CameraInfo camera = new android.hardware.Camera.CameraInfo();
			camera.facing = facing;
			org.robolectric.shadows.ShadowCamera.addCameraInfo(facing, camera);
		}
		FragmentActivity prep = (FragmentActivity) start.open(LivePrepareActivity.class);
		final LivePrepareFragment form = (LivePrepareFragment) prep.getSupportFragmentManager().findFragmentByTag("prepare");
		// Waits until the durations have loaded and one of them is checked; its label is the
		// default the next line expects.
		until("durations loaded", () -> form.selectedDuration != null && form.selectedDuration.isChecked());
		assertEquals("30分钟", form.selectedDuration.getText().toString());

		// a title left empty is refused
		prep.findViewById(R.id.btn_live).performClick();
		assertEquals("一个好的标题更吸引人哟", ShadowToast.getTextOfLatestToast());
		assertTrue(form.mLiveTitle.hasFocus());

		// the cover: pick a picture, crop it, upload it
		File picture = new File(prep.getCacheDir(), "picked.png");
		// A 600 by 400 PNG written to the cache directory serves as the picked picture.
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		prep.findViewById(R.id.img_upload).performClick();
		// The upload click starts a pick for result, which is answered with the file's Uri. That
		// answer in turn starts the crop activity for result.
		Intent pick = shadowOf(prep).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(prep).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent cropIntent = shadowOf(prep).getNextStartedActivityForResult().intent;
		// The crop screen is built directly from the intent the form started, instead of being
		// launched.
		CropCoverActivity crop = Robolectric.buildActivity(CropCoverActivity.class, cropIntent).setup().get();
		crop.findViewById(R.id.btn_crop).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		// the host started both for the form's result: they are answered here, not opened
		while (shadowOf(start.app).getNextStartedActivity() != null) {
		}
		// Answers the crop request with OK and no data, and the form then uploads the cover.
		shadowOf(prep).receiveResult(cropIntent, Activity.RESULT_OK, null);
		until("cover uploaded", () -> "直播封面更新成功".equals(ShadowToast.getTextOfLatestToast()));

		form.mLiveTitle.setText("DanCooks");
		prep.findViewById(R.id.btn_live).performClick();
		assertTrue(start.runUntil(LiveActivity.class, 10000));
		// The start request sent by the form's own button is heard through the same started event.
		await("started");
		// the form's own load was heard too; with this show on air another is refused
		events.clear();
		bean(LiveService.class).getLivePrepareInfo();
		assertFalse(((LivePrepareDataVo) await("prepared")).isLiveCheck());
		Lives live = listedLive("DanCooks");
		assertTrue(live.coverUri, live.coverUri.startsWith("http"));
		// the host's stream, as one in the show's channel hears of it
		ChannelSession channel = new ChannelSession(new Handler(Looper.getMainLooper()));
		channel.setChannelSessionCallback((type, data) -> {
			if (type == 102) {
				// Report bytes are read little-endian as two longs and then an int, in that order,
				// into a VideoStreamInfo.
				java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(data).order(java.nio.ByteOrder.LITTLE_ENDIAN);
				streams.add(new YCMessage.VideoStreamInfo(b.getLong(), b.getLong(), b.getInt()));
			}
		});
		// Logs in as uid 32002 in the channel numbered by the live id, narrowed to int.
		assertTrue(channel.login(APP_KEY, (int) live.liveId, 32002, 0, 0, 0, null));
		until("the host's stream reports started", () -> started(32001));
		channel.logout();

		// a viewer joins the show's group: the host counts it with itself
		LiveFragment host = (LiveFragment) ((FragmentActivity) start.current()).getSupportFragmentManager()
				.findFragmentByTag("live");
		// Uses the group type and channel id from the listing, as a viewer's client would.
		HostSignal viewer = new HostSignal(32002, live.groupType, live.channelId);
		final TextView count = (TextView) host.getView().findViewById(R.id.tex_count);
		// "2" is the host plus this one viewer.
		until("the host counts the viewer", () -> "2".equals(count.getText().toString()));

		// ending it
		host.getView().findViewById(R.id.btn_close).performClick();
		// The close button only opens the exit popup; the confirm button inside it ends the show.
		host.exitPopup.getContentView().findViewById(R.id.comfir).performClick();
		assertTrue(start.runUntil(LiveEndActivity.class, 10000));
		List<Lives> replays = listed(com.yy.ent.mobile.config.UriProvider.LIVE_CALL_BACK_LIST, "the show is a replay");
		assertEquals("DanCooks", replays.get(0).title);
		// The replay keeps the online count of 2 reached while the viewer was in the group.
		assertEquals(2, replays.get(0).online);
		viewer.socket.close();
	}

	@Test
	public void aReplayPlays() throws Exception {
		signIn(34001, "gus");
		// Ends the show at once with 5 and 6. The 5 is the count the review screen is later
		// expected to show.
		bean(LiveService.class).endLive(beginShow("GusBakes").getLiveId(), 5, 6);
		signIn(34002, "hal");
		List<Lives> replays = listed(com.yy.ent.mobile.config.UriProvider.LIVE_CALL_BACK_LIST, "the replay is listed");

		// as the list screen does, from an activity
		ActivityLauncher.startLiveReview(Robolectric.buildActivity(Activity.class).setup().get(), replays.get(0));
		assertTrue(start.runUntil(LiveReviewActivity.class, 10000));
		final LiveReviewFragment review = (LiveReviewFragment) ((FragmentActivity) start.current())
				.getSupportFragmentManager().findFragmentByTag("review");
		final android.view.View loading = review.getView().findViewById(R.id.show_load_view);
		// The loading view being gone is taken as the player's report that it is playing.
		until("the replay's player reports playing", () -> loading.getVisibility() == android.view.View.GONE);
		assertEquals("5", ((TextView) review.getView().findViewById(R.id.tex_count)).getText().toString());
	}

	/** A client's end of the signalling (the host's or a viewer's): a session of its own at the signal stand-in, in the show's group. */
	private static final class HostSignal {
		/**
		 * Left open until the test closes it; closing it also ends the reader thread.
		 */
		final java.net.Socket socket;
		final java.io.DataOutputStream out;
		/**
		 * Holds the text of the last block of each type 3 frame, in arrival order.
		 */
		final List<String> heard = new CopyOnWriteArrayList<String>();

		/**
		 * Reads host:port from the yysdk.signal.address property. It then writes four frames in
		 * order: the app key, then three requests carrying the uid, the group, and the service
		 * type. The reader thread is a daemon, so it cannot keep the JVM alive.
		 */
		HostSignal(long uid, long groupType, long channelId) throws Exception {
			String[] address = System.getProperty("yysdk.signal.address").split(":");
			socket = new java.net.Socket(address[0], Integer.parseInt(address[1]));
			out = new java.io.DataOutputStream(socket.getOutputStream());
			frame(0, "{\"appKey\":" + APP_KEY + "}");
			frame(1, "{\"reqType\":4,\"uid\":" + uid + "}");
			frame(1, "{\"reqType\":2004,\"userGroupType\":" + groupType + ",\"userGroupId\":" + channelId + "}");
			frame(1, "{\"reqType\":2002,\"svcType\":" + com.yy.ent.mobile.config.UriProvider.DSTSRVNAME_PORT + "}");
			Thread reader = new Thread(this::read);
			reader.setDaemon(true);
			reader.start();
		}

		/**
		 * Each frame is a big-endian int type, a big-endian int byte length, then the UTF-8 JSON;
		 * for example, frame(0, "{}") writes 0,0,0,0, 0,0,0,2, '{', '}', ten bytes in all.
		 */
		private void frame(int type, String json) throws Exception {
			byte[] b = json.getBytes("UTF-8");
			out.writeInt(type);
			out.writeInt(b.length);
			out.write(b);
			out.flush();
		}

		/**
		 * Reads one length-prefixed block; a negative length throws, and read then stops.
		 */
		private static byte[] bytes(java.io.DataInputStream in) throws Exception {
			byte[] b = new byte[in.readInt()];
			in.readFully(b);
			return b;
		}

		/**
		 * For type 1 frames one block is skipped. For type 3 frames a block and an int are skipped
		 * and the next block is recorded. Any other type ends the thread, as does end of stream or
		 * a closed socket.
		 */
		private void read() {
			try {
				java.io.DataInputStream in = new java.io.DataInputStream(socket.getInputStream());
				while (true) {
					int type = in.readInt();
					if (type == 1) {
						bytes(in);
					} else if (type == 3) {
						bytes(in);
						in.readInt();
						heard.add(new String(bytes(in), "UTF-8"));
					} else {
						return;
					}
				}
			} catch (Exception e) {
				// closed
			}
		}
	}

	@Test
	public void viewerEntersSeesTheHostAndChats() throws Exception {
		signIn(33001, "eve");
		LivePrepareDataVo show = beginShow("EveSings");
		// the host's media: publishing in the show's channel
		ChannelSession media = new ChannelSession(new Handler(Looper.getMainLooper()));
		// Logs in as host uid 33001 in the channel numbered by the live id, and must also start
		// publishing for the viewer to see a stream.
		assertTrue(media.login(APP_KEY, (int) show.getLiveId(), 33001, 0, 0, 0, null));
		assertTrue(media.startPublishVideo());

		final HostSignal hostSignal = new HostSignal(33001, show.getGroupType(), show.getChannelId());

		signIn(33002, "fay");
		Lives live = listedLive("EveSings");
		// the count the viewer's screen shows once enterLive's answer is handled
		Object entry = new Object() {
			// The read is posted to the main looper, so it runs after handlers that are
			// dispatching at that moment.
			@UIHandler("enter_live_success_res")
			public void entered(Lives l, int operator) {
				new Handler(Looper.getMainLooper()).post(() -> events.add(new Object[] {"entered",
						((TextView) start.current().findViewById(R.id.tex_count)).getText().toString()}));
			}
		};
		Cherry.addUIHandler(entry);
		// as the list screen does, from an activity
		ActivityLauncher.startLive(Robolectric.buildActivity(Activity.class).setup().get(), live);
		assertTrue(start.runUntil(LiveActivity.class, 10000));
		final LiveFragment viewer = (LiveFragment) ((FragmentActivity) start.current()).getSupportFragmentManager()
				.findFragmentByTag("live");
		// enterLive: the host, and no viewer before this one
		assertEquals("2", await("entered"));
		Cherry.removeUIHandler(entry);
		// Matches the stream by the host's uid, as started() compares streamId with a uid.
		until("the host's stream is shown", () -> started(33001));

		// a message past 50 characters is cut to 50
		EditText input = (EditText) viewer.getView().findViewById(R.id.et_input);
		// Fifty-three characters are set, and only the first fifty remain.
		input.setText("12345678901234567890123456789012345678901234567890123");
		assertEquals(50, input.length());
		input.setText("hello eve");
		viewer.getView().findViewById(R.id.btn_send).performClick();
		final ListView chat = (ListView) viewer.getChildFragmentManager().findFragmentById(R.id.fragment_chat_list)
				.getView();
		// The chat's last item must read "fay: hello eve", nick then text.
		until("the message came back through the signal server", () -> chat.getAdapter().getCount() > 0
				&& chat.getAdapter().getItem(chat.getAdapter().getCount() - 1).toString().equals("fay: hello eve"));
		until("the host heard it", () -> hostSignal.heard.toString().contains("hello eve"));
		hostSignal.socket.close();
		media.logout();
	}

	/**
	 * True once any recorded stream has this uid as its streamId and the started state.
	 */
	private boolean started(long uid) {
		for (YCMessage.VideoStreamInfo s : streams)
			if (s.streamId == uid && s.state == YCMessage.VideoStreamInfo.STATE_STARTED)
				return true;
		return false;
	}
}
