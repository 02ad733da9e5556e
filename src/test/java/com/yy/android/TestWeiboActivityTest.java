/*
 * Drives TestWeiboActivity under Robolectric through the dialog its share button opens. pick finds
 * a menu button by its label and clicks it, and each test then checks what the click caused: a log
 * line naming the platform, or the clipboard text together with a toast.
 */
package com.yy.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.sharesdk.sina.weibo.SinaWeibo;

import com.yy.ent.show.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The share test screen opens the ShareSDK platform menu, shares to the platform picked, and its
 * copy button puts the share text on the clipboard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TestWeiboActivityTest {

    /** Opens the share menu and clicks the item with that label. */
    private static Dialog pick(TestWeiboActivity a, String label) {
        a.findViewById(R.id.share).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        // The menu's content frame holds a single container whose children are the items; the cast
        // below assumes every item is a Button.
        ViewGroup items = (ViewGroup) menu.findViewById(android.R.id.content);
        items = (ViewGroup) items.getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (label.equals(((Button) item).getText().toString())) {
                item.performClick();
                return menu;
            }
        }
        // fail throws, so the null return after it is never reached; Java still requires it.
        fail("no menu item " + label);
        return null;
    }

    @Test
    public void opensAndSharesToThePickedPlatform() throws Exception {
        TestWeiboActivity a = Robolectric.setupActivity(TestWeiboActivity.class);
        // Cleared so that only log lines from this share can match below.
        ShadowLog.clear();
        Dialog menu = pick(a, SinaWeibo.NAME);
        assertFalse(menu.isShowing());
        // The share finishes off the test thread, so the log is checked every 10 ms for up to 10 s
        // for a line naming the platform.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.msg != null && item.msg.contains("platformName=" + SinaWeibo.NAME)) {
                    return;
                }
            }
            Thread.sleep(10);
        }
        fail("the share did not reach " + SinaWeibo.NAME);
    }

    @Test
    public void copyButtonPutsTheShareTextOnTheClipboard() {
        TestWeiboActivity a = Robolectric.setupActivity(TestWeiboActivity.class);
        Dialog menu = pick(a, a.getString(R.string.to_clipboard));
        ClipboardManager cmb = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("// #我在看示例资讯# Facebook财报解读：移动广告彻底成为营收主力 http://news.example/1404/262271831542.html 来自@示例应用",
                cmb.getPrimaryClip().getItemAt(0).getText().toString());
        // The expected toast text comes from the same string resource the activity uses, so a
        // change of wording does not break the check.
        assertEquals(a.getString(R.string.copy_to_clipboard_done), ShadowToast.getTextOfLatestToast());
        // The copy item closes the menu too, just as picking a platform does.
        assertFalse(menu.isShowing());
    }
}
