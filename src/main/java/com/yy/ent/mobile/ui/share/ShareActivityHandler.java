/*
 * Fills in ShareClickListener for ShareActivity: it builds share data from the activity's title,
 * image, resource id and URL, sends it through the activity's showShareSDK with callback name
 * "videoShareCb", and reports link copies back to the activity.
 */
package com.yy.ent.mobile.ui.share;

import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.show.share.ShowShareInfo;
import com.yy.ent.show.ui.R;

final class ShareActivityHandler extends ShareClickListener {

    final ShareActivity activity;

    ShareActivityHandler(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCopyLink() {
        ShareActivity.onLinkCopied(activity);
    }

    @Override
    public final void share(ShowShareInfo shareInfo) {
        activity.showShareSDK.share(activity.getContext(), shareInfo, "videoShareCb");
    }

    @Override
    public final ShowShareInfo createShareInfo() {
        ShowShareInfo info = new ShowShareInfo();
        // The content is the title in 《》 brackets followed by a string resource; WechatMoments
        // shares later copy this content into the empty title.
        info.content = "《" + activity.title + "》" + activity.getString(R.string.str_share_content);
        info.isShowText = true;
        info.isSingleCopyUrl = false;
        info.resId = activity.resId;
        info.imageUrl = activity.imageUrl;
        info.shareUrl = activity.shareUrl;
        info.title = "";
        MLog.info("ShareActivity", "info.shareUrl =" + info.shareUrl);
        return info;
    }
}
