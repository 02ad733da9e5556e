/*
 * Checks that a page tracked by AnalyticsHelper reaches the analytics agent. The agent is started
 * with manual page tracking, a page is resumed and paused on a plain activity, and the test then
 * polls the agent's preferences until the page name appears.
 */
package com.yy.ent.analytics;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsHelperTest {

    @Test
    public void pageOfAPlainActivityReachesUmeng() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app key the release manifest carries as UMENG_APPKEY
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(app, "0123456789abcdef01234567", "test"));
        // as ShowMobileApp does: pages are tracked by hand
        MobclickAgent.openActivityDurationTrack(false);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // as ShowActivity.onResume / onPause do
        AnalyticsHelper.onPageResume(activity, "RecordPage");
        AnalyticsHelper.onPagePause(activity, "RecordPage");

        // Umeng's agent keeps the pages of the session it closes in its own preferences
        String pages = "";
        // These preferences are written asynchronously, so this polls for up to 50 × 100 ms = 5 s.
        // The final assertion matches the quoted name, so a longer name that merely contains
        // RecordPage would not pass.
        for (int i = 0; i < 50 && !pages.contains("RecordPage"); i++) {
            Thread.sleep(100);
            pages = app.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE).getString("activities", "");
        }
        assertTrue(pages, pages.contains("\"RecordPage\""));
    }
}
