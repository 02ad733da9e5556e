/*
 * Bottom popup with delete, reset and cancel buttons for leaving a screen or recording again. The
 * caller's listener gets delete and reset clicks and must dismiss the popup itself, while cancel
 * and a release above the panel dismiss it here. The host window is dimmed on construction and
 * undimmed in onDismiss, which is registered as the popup's dismiss listener. Reset stays hidden
 * until showResetButton is called, and setLeaveTexts sets the labels and the delete text color.
 */
package com.yy.ent.mobile.ui.camera;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.yy.ent.mobile.ui.widget.WindowDimHelper;
import com.yy.ent.show.ui.R;

/**
 * 退出页面或重新录制弹框
 */
public final class LeaveActivityPopup extends PopupWindow implements PopupWindow.OnDismissListener {
    
    private Activity activity;
    View contentView;
    private Button deleteButton;
    private Button resetButton;
    private Button cancelButton;
    private boolean dismissEnabled;
    
    public LeaveActivityPopup(Activity ac, final View.OnClickListener listener) {
        super(ac);
        dismissEnabled = true;
        if (dismissEnabled) {
            WindowDimHelper.dimWindow(ac);
            setOnDismissListener(this);
        }
        activity = ac;
        LayoutInflater inflater = (LayoutInflater) ac.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_leave_activity, null);
        deleteButton = (Button) contentView.findViewById(R.id.btn_delete);
        resetButton = (Button) contentView.findViewById(R.id.btn_reset);
        // Hidden by default; showResetButton turns it on for screens that offer recording again.
        resetButton.setVisibility(View.GONE);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        // Cancel closes the popup without telling the caller's listener.
        cancelButton.setOnClickListener(new PopupDismissClickListener(this));
        deleteButton.setOnClickListener(listener);
        resetButton.setOnClickListener(listener);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.popwindow_anim_style);
        ColorDrawable won99 = new ColorDrawable(999999);
        setBackgroundDrawable(won99);
        // Touches on the content view go to PopupOutsideTouchListener, which dismisses the popup
        // on a release above the leave panel.
        contentView.setOnTouchListener(new PopupOutsideTouchListener(this));
    }

    public final void setLeaveTexts(String confirm, String options, int colorRes) {
        deleteButton.setText(confirm);
        // colorRes goes straight to setTextColor, so it must be a resolved color value, not a
        // resource id; PreviewFragment resolves it with getColor before calling.
        deleteButton.setTextColor(colorRes);
        resetButton.setText(options);
    }

    public final void showResetButton() {
        resetButton.setVisibility(View.VISIBLE);
        resetButton.setBackgroundResource(R.drawable.camera_leave_cancel_selector);
        deleteButton.setBackgroundResource(R.drawable.camera_leave_cancel_selector);
    }

    @Override
    public final void onDismiss() {
        WindowDimHelper.undimWindow(activity);
    }
}
