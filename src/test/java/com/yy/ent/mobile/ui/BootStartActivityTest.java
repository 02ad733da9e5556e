/*
 * Checks the app's start through a Start host that is created for each test and closed after it.
 * On the first run the guide's Begin leads to MainActivity; a later launch shows the splash and
 * reaches MainActivity without a tap. A run counts as reaching the follow tab when MainActivity
 * holds a FollowFragment under the tag of R.id.rb_main.
 */
package com.yy.ent.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.yy.ent.cherry.ext.util.pref.CommonPref;
import com.yy.ent.mobile.ShowMobileApp;
import com.yy.ent.mobile.start.Start;
import com.yy.ent.mobile.ui.follow.FollowFragment;
import com.yy.ent.show.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's start through the start's own host: ShowMobileApp, the launcher BootStartActivity, the
 * first-run guide or the splash, then MainActivity with the follow tab.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BootStartActivityTest {
	private Start start;

	@Before
	public void setUp() throws Exception {
		// Robolectric keeps static fields between the tests of a class: CommonPref would still hold
		// the previous test's preferences (guide already seen), which a new process never has
		ReflectionHelpers.setStaticField(CommonPref.class, "sInstance", null);
		// Created after the reset. The constructor starts the servers, and the app itself is built
		// only when the test calls boot.
		start = new Start(System.out);
	}

	@After
	public void tearDown() throws Exception {
		start.close();
	}

	private void assertFollowTab() {
		// Allows up to 20 s to reach MainActivity, then runs 500 ms more so the fragment
		// transaction has completed before the check.
		assertTrue(start.runUntil(MainActivity.class, 20000));
		start.run(500);
		MainActivity main = (MainActivity) start.current();
		assertTrue(main.getSupportFragmentManager()
				.findFragmentByTag(String.valueOf(R.id.rb_main)) instanceof FollowFragment);
	}

	@Test
	public void firstRunShowsTheGuideAndBeginOpensTheFollowTab() {
		Activity boot = start.boot();
		assertTrue(start.app instanceof ShowMobileApp);
		assertTrue(boot instanceof BootStartActivity);
		View begin = boot.findViewById(R.id.splash_begin);
		assertNotNull(begin);
		begin.performClick();
		assertFollowTab();
		// the host ran the push service that the app started: it logged in with the push server
		for (int i = 0; i < 50 && start.push.devices().isEmpty(); i++) {
			start.step();
		}
		assertEquals(1, start.push.devices().size());
	}

	@Test
	public void laterRunShowsTheSplashAndGoesOnByItself() {
		// The first run is completed by tapping Begin, so the guide counts as seen when the app is
		// launched again in the same process.
		start.boot().findViewById(R.id.splash_begin).performClick();
		assertTrue(start.runUntil(MainActivity.class, 20000));

		Activity again = start.launch();
		assertTrue(again instanceof BootStartActivity);
		// No guide pager but a splash background means the splash layout is shown.
		assertNull(again.findViewById(R.id.splashViewpager));
		assertNotNull(again.findViewById(R.id.iv_splash_bg));
		assertFollowTab();
		assertEquals(MainActivity.class, start.current().getClass());
	}
}
