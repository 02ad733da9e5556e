/*
 * Bottom sheet of share, export, delete, report and cancel rows shown over an activity. The
 * constructor inflates the layout, dims the activity window and routes all four action rows and
 * their buttons to the caller's click listener. The cancel row, the cancel button and touches
 * above the leave view close it. Closing calls onDismiss, which undims the same activity.
 */
package com.yy.ent.mobile.ui.follow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.yy.ent.mobile.ui.widget.WindowDimHelper;
import com.yy.ent.show.ui.R;

public final class FollowMorePopup extends PopupWindow implements PopupWindow.OnDismissListener {
	private Button shareButton;
	private Button exportButton;
	private Button deleteButton;
	private Button reportButton;
	private Button cancelButton;
	private RelativeLayout shareLayout;
	private RelativeLayout exportLayout;
	private RelativeLayout deleteLayout;
	private RelativeLayout reportLayout;
	private RelativeLayout cancelLayout;
	private Activity activity;
	/**
	 * Starts true, so the constructor always dims the window and registers itself as dismiss
	 * listener.
	 */
	private boolean dismissListening = true;
	private boolean showDelete;
	/**
	 * Package-visible so OutsideTouchListener can find the leave view in it.
	 */
	View contentView;

	/**
	 * The caller's listener receives clicks from eight views, each row and its button, so it must
	 * tell them apart by the view passed in; hiding the delete row leaves its listener attached.
	 */
	public FollowMorePopup(Activity activity, View.OnClickListener clickListener, boolean showDelete) {
		super(activity);
		this.activity = activity;
		if (dismissListening) {
			WindowDimHelper.dimWindow(this.activity);
			this.setOnDismissListener(this);
		}
		this.showDelete = showDelete;

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.layout_follow_more_activity, null);
		cancelLayout = (RelativeLayout) contentView.findViewById(R.id.re_cancel);
		shareLayout = (RelativeLayout) contentView.findViewById(R.id.re_share);
		exportLayout = (RelativeLayout) contentView.findViewById(R.id.re_daochu);
		deleteLayout = (RelativeLayout) contentView.findViewById(R.id.re_delete);
		reportLayout = (RelativeLayout) contentView.findViewById(R.id.re_report);

		shareButton = (Button) contentView.findViewById(R.id.btn_share);
		exportButton = (Button) contentView.findViewById(R.id.btn_daochu);
		deleteButton = (Button) contentView.findViewById(R.id.btn_delete);
		reportButton = (Button) contentView.findViewById(R.id.btn_report);
		cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
		if (!showDelete) {
			deleteLayout.setVisibility(View.GONE);
		}

		cancelLayout.setOnClickListener(new CancelClickListener(this));
		cancelButton.setOnClickListener(new DismissClickListener(this));

		shareLayout.setOnClickListener(clickListener);
		exportLayout.setOnClickListener(clickListener);
		deleteLayout.setOnClickListener(clickListener);
		reportLayout.setOnClickListener(clickListener);

		shareButton.setOnClickListener(clickListener);
		exportButton.setOnClickListener(clickListener);
		deleteButton.setOnClickListener(clickListener);
		reportButton.setOnClickListener(clickListener);

		// Once the content is set, the window spans the full width, wraps its rows in height and
		// takes focus.
		this.setContentView(contentView);

		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.popwindow_anim_style);
		// 实例化背景ColorDrawable
		ColorDrawable dw = new ColorDrawable(999999);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 点击内容区域上方时关闭
		contentView.setOnTouchListener(new OutsideTouchListener(this));
	}

	/** 切换到删除模式 ; */
	public final void switchToDeleteMode() {
		// Leaves only the report and cancel rows: share, export and delete are hidden, and the
		// report button is relabelled and restyled, so its clicks still reach the caller's
		// listener as report clicks. If any of these views is missing from the layout, nothing
		// changes.
		if (shareLayout != null && exportLayout != null && deleteLayout != null && reportButton != null
				&& reportLayout != null) {
			shareLayout.setVisibility(View.GONE);
			exportLayout.setVisibility(View.GONE);
			deleteLayout.setVisibility(View.GONE);
			reportButton.setText("删除");
			reportButton.setBackgroundResource(R.drawable.camera_leave_cancel_selector);
			reportLayout.setBackgroundResource(R.drawable.camera_leave_cancel_selector);
		}
	}

	@Override
	public final void onDismiss() {
		WindowDimHelper.undimWindow(activity);
	}
}
