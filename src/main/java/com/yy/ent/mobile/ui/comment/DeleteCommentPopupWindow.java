/*
 * Bottom action popup offering delete, reply and cancel for a comment. Building it dims the host
 * activity's window, and onDismiss undims it whenever the popup closes. Every button that gets a
 * listener reports to the caller's single listener. Releasing a touch above the leave view closes
 * the popup through PopupTouchListener.
 */
package com.yy.ent.mobile.ui.comment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.ent.mobile.ui.widget.WindowDimHelper;
import com.yy.ent.show.ui.R;

public final class DeleteCommentPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    private Activity activity;
    /**
     * Package-visible so PopupTouchListener can look up the leave view inside it.
     */
    View contentView;
    private TextView replyView;
    private TextView cancelView;
    private TextView deleteView;
    private RelativeLayout second;
    private RelativeLayout first;

    /**
     * The stop argument chooses the menu shape: 1 gives a delete-only menu, and any other value
     * also enables reply.
     */
    public DeleteCommentPopupWindow(Activity con, View.OnClickListener itemsOnClick, int stop) {
        super(con);
        this.activity = con;
        WindowDimHelper.dimWindow(activity);
        this.setOnDismissListener(this);

        // 生成对布局
        LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_delete_comment_popwindow, null);
        second = (RelativeLayout) contentView.findViewById(R.id.second);
        first = (RelativeLayout) contentView.findViewById(R.id.first);
        deleteView = (TextView) contentView.findViewById(R.id.delete);
        replyView = (TextView) contentView.findViewById(R.id.reply);
        cancelView = (TextView) contentView.findViewById(R.id.cancel);
        // With stop == 1, the second row is hidden, the first row and the delete button take the
        // cancel selector background, and reply never gets a listener.
        if(stop == 1 ){
            second.setVisibility(View.GONE);
            first.setBackgroundResource(R.drawable.camera_leave_cancel_selector);
            deleteView.setBackgroundResource(R.drawable.camera_leave_cancel_selector);
        }else{
            replyView.setOnClickListener(itemsOnClick);
        }
        // Delete and cancel share the caller's listener, so that listener has to tell them apart
        // by view id, for example R.id.delete versus R.id.reply.
        deleteView.setOnClickListener(itemsOnClick);
        cancelView.setOnClickListener(itemsOnClick);

        /* 设置弹出窗口特征 */
        // 设置视图
        this.setContentView(contentView);
        // 设置弹出窗体的宽和高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes input focus while it is shown.
        this.setFocusable(true);

        // 设置弹出窗体显示时的动画
        this.setAnimationStyle(R.style.popwindow_anim_style);

        // 设置背景
        this.setBackgroundDrawable(new ColorDrawable(999999));

        // Touches on the content are routed to PopupTouchListener, which closes the popup when a
        // release lands above the leave view.
        contentView.setOnTouchListener(new PopupTouchListener(this));
    }

    @Override
    public final void onDismiss() {
        // Pairs with dimWindow in the constructor; without it, the activity would stay dimmed
        // after the popup closes.
        WindowDimHelper.undimWindow(activity);
    }
}
