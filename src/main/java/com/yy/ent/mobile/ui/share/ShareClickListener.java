/*
 * Base click handler for the share buttons. Each click dismisses the attached popup and asks the
 * subclass for share data. It then either copies the share URL to the clipboard or picks a
 * platform from the clicked view's id and hands the data to share(). Both paths end with a
 * matching NBSEventTraceEngine exit call.
 */
package com.yy.ent.mobile.ui.share;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.yy.android.ShareSDKModel;
import com.yy.ent.show.share.ShowShareInfo;
import com.yy.ent.show.ui.R;

public abstract class ShareClickListener implements View.OnClickListener {

    /** 窗口对象 */
    private SharePopupWindow popupWindow;

    /**
     * 窗口对象
     * 
     * @param popupWindow 窗口对象
     */
    public final void setPopupWindow(SharePopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // 取消弹窗
        if (null != popupWindow) {
            popupWindow.dismiss();
        }

        ShowShareInfo info = createShareInfo();

        if (R.id.copy_link == v.getId()) {
            // A null URL is copied as an empty string, and surrounding whitespace is trimmed.
            String readyCopyText = info.shareUrl;
            if (readyCopyText == null) {
                readyCopyText = "";
            }
            // setPopupWindow must have been called first, because the clipboard service is reached
            // through the popup's context.
            ClipboardManager cmb = (ClipboardManager) popupWindow.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(readyCopyText.trim());

            onCopyLink();
            NBSEventTraceEngine.onClickEventExit();
            return;
        }

        // Any id not matched below, including the weibo button, falls back to Sina Weibo.
        ShareSDKModel.SharePlatform platform = ShareSDKModel.SharePlatform.Sina_Weibo;
        switch (v.getId()) {
            case R.id.share_weixin:
                platform = ShareSDKModel.SharePlatform.Wechat;
                break;
            case R.id.share_friend:
                platform = ShareSDKModel.SharePlatform.WechatMoments;
                // Moments posts use the content text as their title.
                info.title = info.content;
                break;
            case R.id.share_qq:
                platform = ShareSDKModel.SharePlatform.QQ;
                break;
            case R.id.share_qq_zone:
                platform = ShareSDKModel.SharePlatform.QZone;
                break;
        }

        info.platform = platform;
        info.isSilent = true;

        share(info);
        NBSEventTraceEngine.onClickEventExit();
    }

    public abstract void onCopyLink();

    public abstract void share(ShowShareInfo info);

    public abstract ShowShareInfo createShareInfo();
}
