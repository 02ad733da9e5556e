/*
 * Handles taps in a share popup: it dismisses the popup, then either copies the share link to the
 * clipboard or picks a share platform from the tapped view's id. Subclasses supply the share data
 * through getShareInfo and receive the result through onCopy or onShare. setSharePopupWindow must
 * be called before a copy tap, because the copy branch reads its Context from the popup.
 */
package com.yy.ent.mobile.ui.share;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.yy.android.ShareSDKModel;
import com.yy.ent.show.ui.R;
import com.yy.ent.show.share.ShowShareInfo;

public abstract class ShareOnClickListener implements View.OnClickListener {

    private SharePopupWindow sharePopupWindow;

    public void setSharePopupWindow(SharePopupWindow sharePopupWindow) {
        this.sharePopupWindow = sharePopupWindow;
    }

    @Override
    public void onClick(View v) {
        if(sharePopupWindow != null) {
            sharePopupWindow.dismiss();
        }
        // getShareInfo is called on every tap, and the share branch then changes the returned
        // object in place.
        ShowShareInfo shareInfo = getShareInfo();
        if(v.getId() == R.id.copy_link) {
            String content =  shareInfo.shareUrl;
            // A null link is copied as an empty string, and the text is trimmed before it goes to
            // the clipboard.
            if(content == null){
                content = "";
            }
            ClipboardManager cmb = (ClipboardManager) sharePopupWindow.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(content.trim());
            onCopy();
        } else {
            // This initial value is kept for any view id not matched below, so an unrecognised
            // button shares to this platform.
            ShareSDKModel.SharePlatform platform = ShareSDKModel.SharePlatform.Sina_Weibo;
            switch (v.getId()) {
                case R.id.share_qq_zone:
                    platform = ShareSDKModel.SharePlatform.QZone;
                    break;
                case R.id.share_qq:
                    platform = ShareSDKModel.SharePlatform.QQ;
                    break;
                case R.id.share_weixin:
                    platform = ShareSDKModel.SharePlatform.Wechat;
                    break;
                case R.id.share_friend:
                    platform = ShareSDKModel.SharePlatform.WechatMoments;
                    // On this platform the title is overwritten with the content text, on the same
                    // object that getShareInfo returned.
                    shareInfo.title = shareInfo.content;
                    break;
                default:
                    break;
            }
            // Every share path sets platform and isSilent just before the info is handed to
            // onShare.
            shareInfo.platform = platform;
            shareInfo.isSilent = true;
            onShare(shareInfo);
        }
    }

    public abstract ShowShareInfo getShareInfo();

    public abstract void onCopy();

    public abstract void onShare(ShowShareInfo shareInfo);
}
