package com.yy.ent.mobile.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.mobile.musiclist.MusicListViewItemData;
import com.yy.ent.mobile.start.Start;
import com.yy.ent.mobile.ui.MainActivity;
import com.yy.ent.mobile.ui.camera.PlayVideoActivity;
import com.yy.ent.mobile.ui.personal.MyPullToRefreshGridView;
import com.yy.ent.mobile.vo.VideoVo;
import com.yy.ent.show.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The discover tab, a song's ranking and same-song list, and the search, through the start's host
 * against the app-API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DiscoverScreensTest {

	private Start start;
	private int searches;
	private int downloads;

	/** Counts the search replies and the downloaded songs the screens are handed. */
	public final class Replies {
		@UIHandler("search_music_list")
		public void searched(String json) {
			searches++;
		}

		@UIHandler("music_is_down")
		public void downloaded(String path) {
			downloads++;
		}
	}

	private final Replies replies = new Replies();

	@Before
	public void setUp() throws Exception {
		start = new Start(System.out);
		start.application();
		Cherry.addUIHandler(replies);
	}

	@After
	public void tearDown() throws Exception {
		Cherry.removeUIHandler(replies);
		start.close();
	}

	private void user(long uid, String nick) throws Exception {
		start.call("user/addUserV2.action", "uid", String.valueOf(uid), "nick", nick);
	}

	private void video(long uid, String title, String musicid, int likes) throws Exception {
		String made = start.call("video/createVideo.action", "uid", String.valueOf(uid), "cvodid", "cv-" + title, "title", title, "musicid", musicid);
		String resid = made.replaceAll(".*\"data\":\"(\\d+)\".*", "$1");
		// the likes set the video's place in the hot list
		start.call("like/likeVideo.action", "uid", String.valueOf(uid), "resid", resid, "clickCount", String.valueOf(likes));
	}

	private void until(String what, Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			start.step();
		}
		assertTrue(what, done.call());
	}

	private static List<String> titles(List<VideoVo> videos) {
		List<String> out = new ArrayList<String>();
		for (VideoVo v : videos) {
			out.add(v.getTitle());
		}
		return out;
	}

	private DiscoverFragment discover() throws Exception {
		FragmentActivity main = (FragmentActivity) start.open(MainActivity.class);
		main.findViewById(R.id.rb_discovery).performClick();
		start.step();
		return (DiscoverFragment) main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_discovery));
	}

	private static int videoCount(ExpandableListAdapter a) {
		int n = 0;
		for (int i = 0; i < a.getGroupCount(); i++) {
			n += ((List<?>) a.getGroup(i)).size();
		}
		return n;
	}

	@Test
	public void discoverListsHotVideosAndSongsAndLoadsTheNextPage() throws Exception {
		String song = start.api.addMusic("抒情", "月亮代表我的心", "邓丽君", "");
		user(41001, "ann");
		for (int i = 1; i <= 8; i++) {
			video(41001, "v" + i, song, i);
		}
		final DiscoverFragment f = discover();
		final ExpandableListAdapter a = f.expandableListView.getRefreshableView().getExpandableListAdapter();
		until("first page", () -> videoCount(a) == 6);
		assertEquals("v8", ((VideoVo) ((List<?>) a.getGroup(0)).get(0)).getTitle());
		assertEquals(1, ((List<?>) a.getChild(0, 0)).size());

		new DiscoverLoadMoreListener(f).shouldLoadData();
		until("second page", () -> videoCount(a) == 8);
		assertEquals("v1", ((VideoVo) ((List<?>) a.getGroup(1)).get(1)).getTitle());
	}

	@Test
	public void aSongOpensItsRankingAndSameSongList() throws Exception {
		String song = start.api.addMusic("抒情", "小幸运", "田馥甄", "");
		user(42001, "bea");
		for (int i = 1; i <= 5; i++) {
			video(42001, "s" + i, song, i);
		}
		DiscoverFragment f = discover();
		final ExpandableListAdapter a = f.expandableListView.getRefreshableView().getExpandableListAdapter();
		until("songs listed", () -> a.getGroupCount() > 0);
		View songs = a.getChildView(0, 0, true, null, f.expandableListView.getRefreshableView());
		GridView grid = (GridView) songs.findViewById(R.id.child_gridview);
		grid.getAdapter().getView(0, null, grid).performClick();
		until("opus screen", () -> start.current() instanceof DiscoverOpusActivity);

		final DiscoverOpusFragment opus = (DiscoverOpusFragment) ((FragmentActivity) start.current())
				.getSupportFragmentManager().findFragmentByTag("com.yy.yy.ent.tag.DiscoverOpusFragment");
		until("ranking and same-song list", () -> opus.rankVideos.size() == 3 && opus.opusVideos.size() == 2);
		assertEquals(song, opus.musicId);
		assertEquals(List.of("s5", "s4", "s3"), titles(opus.rankVideos));
		assertEquals(List.of("s2", "s1"), titles(opus.opusVideos));
		assertEquals(List.of("s5", "s4", "s3", "s2", "s1"), titles(opus.videos));

		// a tap on the grid's last cell plays that cell's video
		GridView cells = ((MyPullToRefreshGridView) opus.getView().findViewById(R.id.opus_ranking_gridview)).getRefreshableView();
		int last = cells.getAdapter().getCount() - 1;
		cells.performItemClick(cells.getAdapter().getView(last, null, cells), last, cells.getAdapter().getItemId(last));
		until("s1 playing", () -> start.current() instanceof PlayVideoActivity
				&& "s1".equals(((TextView) start.current().findViewById(R.id.tex_title)).getText().toString()));
	}

	private SearchMusicActivity search() {
		return (SearchMusicActivity) start.open(SearchMusicActivity.class);
	}

	@Test
	public void searchFindsTheUsersAndSongsWhoseNamesHoldTheWord() throws Exception {
		user(43001, "月光");
		user(43002, "bob");
		start.api.addMusic("抒情", "月亮代表我的心", "邓丽君", "");
		start.api.addMusic("抒情", "小幸运", "田馥甄", "");
		final SearchMusicActivity s = search();
		((TextView) s.findViewById(R.id.search_keyword)).setText("月");
		until("songs found", () -> s.getListViewAdapter().getCount() == 1);
		assertEquals("月亮代表我的心", ((MusicListViewItemData) s.getListViewAdapter().getItem(0)).getSong_name());
		assertEquals(View.VISIBLE, s.headView().getVisibility());
		assertEquals("月光", ((TextView) s.headView().findViewById(R.id.search_head_item_title)).getText().toString());
	}

	@Test
	public void aBlankSearchSendsNoQueryAndClearsTheList() throws Exception {
		start.api.addMusic("抒情", "月亮代表我的心", "邓丽君", "");
		final SearchMusicActivity s = search();
		TextView box = (TextView) s.findViewById(R.id.search_keyword);
		box.setText("月");
		until("found", () -> s.getListViewAdapter().getCount() == 1);
		int before = searches;
		box.setText("  ");
		start.run(500);
		assertEquals(before, searches);
		assertEquals(0, s.getListViewAdapter().getCount());
		assertEquals(View.GONE, s.headView().getVisibility());
	}

	@Test
	public void aSongThePlayerCannotReadIsShownStopped() throws Exception {
		start.api.addMusic("抒情", "月亮代表我的心", "邓丽君", "");
		// the player can read no file
		ShadowMediaPlayer.setMediaInfoProvider(source -> null);
		SearchActivity s = (SearchActivity) start.open(SearchActivity.class);
		((TextView) s.findViewById(R.id.search_et_input)).setText("月");
		final ListView list = (ListView) s.findViewById(R.id.match_list);
		until("found", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.item_search_btn_play_music).performClick();
		until("downloaded", () -> downloads == 1);
		start.step();
		assertEquals(View.GONE, row.findViewById(R.id.item_search_play_progress).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.item_search__progress).getVisibility());
	}
}
