/*
 * Shows one published video with a button that opens the share sheet, and counts successful
 * shares. The title, resid, image and cvodid come from the launching Intent, and the play link is
 * built from them. ShareActivityHandler receives this activity, and the videoShareCb event reports
 * which resid was shared. Only a share of this page's own video is sent to
 * FollowService.shareStatist.
 */
package com.yy.ent.mobile.ui.share;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.mobile.config.UriProvider;
import com.yy.ent.mobile.service.FollowService;
import com.yy.ent.mobile.ui.base.ShowActivity;
import com.yy.ent.show.ShowShareSDK;
import com.yy.ent.show.ui.R;

/**
 * 分享页: opened once a video is published (PreviewFragment) or shared from the feed
 * (FollowFragment); its button opens the share sheet for that video, and ShareActivityHandler
 * shares it.
 */
public class ShareActivity extends ShowActivity {

    /**
     * Kept as a field so the share SDK object lives as long as the page.
     */
    ShowShareSDK showShareSDK = new ShowShareSDK();
    @Inject
    FollowService followService;
    String title;
    String resId;
    String imageUrl;
    String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Each missing extra reads as null; in the string concatenation for shareUrl a null
        // becomes the text "null".
        title = getIntent().getStringExtra("musicTitle");
        resId = getIntent().getStringExtra("resid");
        imageUrl = getIntent().getStringExtra("imageUrl");
        // The same play address as the feed's share: <server>play.action?resid=..&id=<cvodid>.
        shareUrl = UriProvider.getServerAddress() + "play.action" + "?resid=" + resId
                + "&id=" + getIntent().getStringExtra("cvodid");
        // final so the anonymous listener can use it as the anchor view of the share popup.
        final View open = findViewById(R.id.share_open);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePopupWindow.show(ShareActivity.this, open, new ShareActivityHandler(ShareActivity.this));
            }
        });
    }

    /**
     * Gives the share handler a Context without a cast; final so subclasses cannot return anything
     * else.
     */
    public final Context getContext() {
        return this;
    }

    /**
     * 分享之后---分享统计 (ShareActivityHandler shares with the "videoShareCb" target)
     */
    @UIHandler("videoShareCb")
    public void videoShareCb(String resid) {
        // Shares of other videos raise the same event, so the resid is compared; with no resid in
        // the Intent nothing is ever counted.
        if (resId != null && resId.equals(resid)) {
            followService.shareStatist(resId, getIntent().getStringExtra("cvodid"));
        }
    }

    /**
     * Static and given the activity explicitly, so a handler holding only a reference can show the
     * short copied-link toast.
     */
    static void onLinkCopied(ShareActivity activity) {
        Toast.makeText(activity, R.string.str_copy_link, Toast.LENGTH_SHORT).show();
    }
}
