/*
 * Bottom popup offering share targets. The constructor inflates the share layout, routes all six
 * target buttons to one listener and the cancel button to dismissal, and sets full width, wrapped
 * height, focus, animation and a transparent background. show() is the entry point: it builds the
 * window, links it back into the ShareClickListener so clicks can dismiss it and reach its
 * context, and shows it at the bottom centre of the parent.
 */
package com.yy.ent.mobile.ui.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yy.ent.cherry.ext.image.CircleImageView;
import com.yy.ent.show.ui.R;

public final class SharePopupWindow extends PopupWindow {

    private Context context;

    private View contentView;

    /** 分享至微博 */
    private CircleImageView weiboButton;

    /** 复制链接 */
    private CircleImageView copyLinkButton;
    
    /** 分享至QQ空间 */
    private CircleImageView qqZoneButton;

    /** 分享至QQ */
    private final CircleImageView qqButton;

    /** 分享至微信 */
    private final CircleImageView weixinButton;

    /** 分享至朋友圈 */
    private final CircleImageView friendButton;

    /** 取消按钮 */
    private TextView cancelButton;

    /**
     * Private, so windows come only from show(), which also wires the listener back to this
     * window.
     */
    private SharePopupWindow(final Activity activity, View.OnClickListener listener) {
        super(activity);

        // 初始化对象
        context = activity;
        contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_follow_share_activity, null);

        weiboButton = (CircleImageView) contentView.findViewById(R.id.share_weibo);
        copyLinkButton = (CircleImageView) contentView.findViewById(R.id.copy_link);
        qqZoneButton = (CircleImageView) contentView.findViewById(R.id.share_qq_zone);
        qqButton = (CircleImageView) contentView.findViewById(R.id.share_qq);
        weixinButton = (CircleImageView) contentView.findViewById(R.id.share_weixin);
        friendButton = (CircleImageView) contentView.findViewById(R.id.share_friend);
        cancelButton = (TextView) contentView.findViewById(R.id.cancel);

        // 注册监听器
        weiboButton.setOnClickListener(listener);
        copyLinkButton.setOnClickListener(listener);
        qqZoneButton.setOnClickListener(listener);
        qqButton.setOnClickListener(listener);
        weixinButton.setOnClickListener(listener);
        friendButton.setOnClickListener(listener);
        // Cancel gets its own listener, so it only closes the popup and never reaches the share
        // logic.
        cancelButton.setOnClickListener(new DismissPopupListener(this));

        // 设置显示区域
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popwindow_anim_style);

        // A fully transparent colour, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
    }

    public static SharePopupWindow show(Activity activity, View parent, ShareClickListener listener) {

        SharePopupWindow window = new SharePopupWindow(activity, listener);
        // This must happen before any click, since ShareClickListener dismisses through the window
        // and reads its context for copy-link.
        listener.setPopupWindow(window);

        window.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        return window;
    }

    /**
     * Returns the activity passed at construction; ShareClickListener uses it to reach the
     * clipboard service.
     */
    public final Context getContext() {
        return context;
    }
}
