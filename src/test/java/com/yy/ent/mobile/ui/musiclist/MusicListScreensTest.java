/*
 * Opens the music list and search screens under Robolectric, with songs and categories seeded on
 * Start's API server through start.api. It then checks what the adapters load and what clicks on
 * rows and buttons do. until steps the app while its condition is false and then asserts the
 * condition once more with a message, so a slow load fails with a named reason. page finds a
 * fragment by class in an activity, and song reads a row's song name from an adapter.
 */
package com.yy.ent.mobile.ui.musiclist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.ent.mobile.musiclist.MusicListViewItemData;
import com.yy.ent.mobile.start.Start;
import com.yy.ent.mobile.ui.camera.CameraActivity;
import com.yy.ent.show.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.Callable;

/** The music list screens through the start's host against the app-API stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MusicListScreensTest {

	private Start start;

	@Before
	public void setUp() throws Exception {
		start = new Start(System.out);
		start.application();
	}

	@After
	public void tearDown() throws Exception {
		start.close();
	}

	/**
	 * Stops stepping as soon as done holds, or after 300 steps. The final assertTrue re-checks the
	 * condition, so one that turns true on the last step still passes.
	 */
	private void until(String what, Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			start.step();
		}
		assertTrue(what, done.call());
	}

	private static String song(HostMusicListViewAdapter a, int i) {
		return ((MusicListViewItemData) a.getItem(i)).getSong_name();
	}

	/**
	 * Returns the first attached fragment of class cls. If none is found it throws an
	 * AssertionError naming the class, which fails the test.
	 */
	private static <T extends Fragment> T page(FragmentActivity a, Class<T> cls) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	@Test
	public void categoriesListTheirSongsWhichPlayAndBecomeBackgroundMusic() throws Exception {
		// Categories are registered with ids first; songs are then added by category name, and
		// each fragment loads only its own category.
		start.api.addCategory("242", "抒情");
		start.api.addCategory("244", "背景");
		start.api.addMusic("抒情", "月亮代表我的心", "邓丽君", "");
		// addMusic returns the new song's id, which is later compared with the musicId extra.
		String rain = start.api.addMusic("背景", "雨声", "自然", "");
		FragmentActivity screen = (FragmentActivity) start.open(MusicListActivity.class);
		final HostMusicListViewAdapter lyric = page(screen, LyricMusicListFragment.class).getListViewAdapter();
		final HostMusicListViewAdapter background = page(screen, BackgroundFragment.class).getListViewAdapter();
		until("both lists", () -> lyric.getCount() == 1 && background.getCount() == 1);
		assertEquals("月亮代表我的心", song(lyric, 0));
		assertEquals("雨声", song(background, 0));

		String url = ((MusicListViewItemData) background.getItem(0)).getSongUrl();
		// A throwaway ListView only serves as the parent when inflating row 0.
		ListView list = new ListView(screen);
		View row = background.getView(0, null, list);
		row.findViewById(R.id.play_button).performClick();
		// Playback is recognised when the current item's drawable was created from
		// pause_with_progress.
		until("preview playing", () -> shadowOf(background.getCurrentItem().getDrawable()).getCreatedFromResId() == R.drawable.pause_with_progress);

		// Clicking the row itself picks the song. It must start CameraActivity with the song's id,
		// title and url as extras, then finish the list screen.
		row.performClick();
		Intent chosen = shadowOf(start.app).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), chosen.getComponent().getClassName());
		assertEquals(rain, chosen.getStringExtra("musicId"));
		assertEquals("雨声", chosen.getStringExtra("title"));
		assertEquals(url, chosen.getStringExtra("uri"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void musicSearchFindsSongsByName() throws Exception {
		start.api.addMusic("抒情", "月亮代表我的心", "邓丽君", "");
		start.api.addMusic("抒情", "小幸运", "田馥甄", "");
		final SearchMusicListActivity s = (SearchMusicListActivity) start.open(SearchMusicListActivity.class);
		((TextView) s.findViewById(R.id.search_keyword)).setText("幸运");
		until("found", () -> s.getListViewAdapter().getCount() == 1);
		assertEquals("小幸运", song(s.getListViewAdapter(), 0));
	}
}
