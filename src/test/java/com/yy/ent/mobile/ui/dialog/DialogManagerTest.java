/*
 * Checks DialogManager's dialogs on a plain Activity. Each show call replaces the manager's dialog
 * field, and the tests read that field to inspect text views, click forwarding and dismissal.
 * ImageManager is initialised before the manager is built, and its processor is stopped after each
 * test. The share dialog is the exception: it comes from a static method and reports through its
 * own listener.
 */
package com.yy.ent.mobile.ui.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.mobile.entity.livelist.Lives;
import com.yy.ent.show.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * The framework Application replaces the app's own application class, so no app startup code runs
 * here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogManagerTest {

    private Activity activity;
    private DialogManager manager;

    @Before
    public void setUp() {
        // setup() takes the activity to resumed, so dialogs built on it can show.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageManager.instance().init(activity.getApplication(), "dialog-test");
        manager = new DialogManager(activity);
    }

    @After
    public void tearDown() {
        ImageManager.instance().getProcessor().stop();
    }

    /**
     * Casts to TextView, so it throws if the id is missing from the dialog or names another kind
     * of view.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void loadingDialogsShowTheirTextAndReplaceEachOther() {
        manager.showLoadingDialog("正在登录");
        // dialog always holds the most recently shown dialog, so it is read right after each show
        // call.
        Dialog loading = manager.dialog;
        assertTrue(loading.isShowing());
        assertEquals("正在登录", text(loading, R.id.tipTextView));

        manager.showClearLoading("saving");
        Dialog clear = manager.dialog;
        // Showing the clear loading dialog builds a new dialog and closes the previous one.
        assertNotSame(loading, clear);
        assertFalse(loading.isShowing());
        assertEquals("saving", text(clear, R.id.tipTextView));
        // back does not close the clear loading dialog
        clear.onBackPressed();
        // Back leaves this dialog open.
        assertTrue(clear.isShowing());

        manager.show();
        // show() without text leaves the tip empty.
        assertEquals("", text(manager.dialog, R.id.tipTextView));

        manager.showProgressDialog("exporting");
        assertTrue(manager.dialog instanceof ProgressDialog);
        // The progress dialog puts its text in dialog_tx_tips, not tipTextView.
        assertEquals("exporting", text(manager.dialog, R.id.dialog_tx_tips));

        manager.dismissDialog();
        // dismissDialog closes the current dialog but leaves it in the field, so it can still be
        // checked.
        assertFalse(manager.dialog.isShowing());
    }

    @Test
    public void anchorCardShowsTheLiveAndForwardsItsButtons() {
        final List<Integer> clicked = new ArrayList<Integer>();
        manager.setListener(new DialogManager.DialogClickListener() {
            @Override
            public void onClick(View v) {
                // Ids are recorded in click order, so the comparison below checks both order and
                // that each click was forwarded exactly once.
                clicked.add(v.getId());
            }
        });
        Lives lives = new Lives();
        lives.anchorNick = "anchor";
        lives.title = "my show";
        lives.location = "Guangzhou";
        // true shows the follow button with the already_follow text.
        manager.showAnchorInfo(lives, true);
        Dialog card = manager.dialog;

        assertTrue(card.isShowing());
        assertEquals("anchor", text(card, R.id.living_anchor_nick));
        assertEquals("my show", text(card, R.id.living_title));
        assertEquals("Guangzhou", text(card, R.id.living_address));
        assertEquals(activity.getString(R.string.already_follow), text(card, R.id.living_attention));

        // Every button on the card goes to the single DialogClickListener.
        for (int id : new int[]{R.id.living_report, R.id.close_dialog, R.id.living_attention, R.id.living_shared}) {
            card.findViewById(id).performClick();
        }
        assertEquals(Arrays.asList(R.id.living_report, R.id.close_dialog, R.id.living_attention,
                R.id.living_shared), clicked);

        // taps on the panel stay inside, a tap beside it closes the card
        card.findViewById(R.id.info_panel).performClick();
        // A click on the info panel is handled without closing the card.
        assertTrue(card.isShowing());
        ((View) card.findViewById(R.id.info_panel).getParent()).performClick();
        // The panel's parent fills the space beside it; clicking there closes the card.
        assertFalse(card.isShowing());
    }

    @Test
    public void listDialogRunsTheTappedButtonAndCloses() {
        final List<String> actions = new ArrayList<String>();
        List<DialogButton> buttons = new ArrayList<DialogButton>();
        // Each button's listener records its own label.
        for (final String name : new String[]{"举报", "拉黑", "取消"}) {
            buttons.add(new DialogButton(name, new DialogButton.DialogButtonListener() {
                @Override
                public void onClick() {
                    actions.add(name);
                }
            }));
        }
        // The list is shown with an empty title.
        manager.showList(buttons, "");
        Dialog list = manager.dialog;
        assertTrue(list.isShowing());

        ViewGroup container = (ViewGroup) list.findViewById(R.id.ll_more);
        // three buttons with two dividers between them
        assertEquals(5, container.getChildCount());
        // Children alternate button, divider, button, divider, button, so index 2 is the second
        // button.
        TextView second = (TextView) container.getChildAt(2);
        assertEquals("拉黑", second.getText().toString());

        second.performClick();
        assertEquals(Arrays.asList("拉黑"), actions);
        // The tapped button's action runs once and the list closes.
        assertFalse(list.isShowing());
    }

    @Test
    public void shareDialogReportsThePlatformIndex() {
        final List<Integer> shared = new ArrayList<Integer>();
        // Built and shown by a static method, not through the manager's dialog field.
        ShareDialog dialog = DialogManager.showSharedDialog(activity);
        dialog.setListener(new ShareDialog.ShareListener() {
            @Override
            public void onShare(int type) {
                shared.add(type);
            }
        });
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.dialog_share_qq).performClick();
        // The looper is idled before asserting, so anything the click posted has run.
        ShadowLooper.idleMainLooper();
        // The QQ button reports platform index 3.
        assertEquals(Arrays.asList(3), shared);
        assertFalse(dialog.isShowing());
    }
}
