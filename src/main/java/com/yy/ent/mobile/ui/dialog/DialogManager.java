/*
 * Shows one dialog at a time for a context: loading spinners with or without text, a progress
 * dialog, an anchor info card and a button list. It also offers a static share sheet. Most show
 * methods dismiss the current dialog if it is showing, then build a new one and store it in the
 * single dialog field, so dismiss acts on the dialog stored most recently. On the anchor card,
 * clicks on report, close, follow and share go to the listener set through setListener. Taps on
 * the rest of the card close it. The share sheet is returned to the caller rather than stored.
 */
package com.yy.ent.mobile.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.ent.cherry.ext.image.CircleImageView;
import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.richtext.RichTextManager;
import com.yy.ent.mobile.entity.livelist.Lives;
import com.yy.ent.show.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 展示对话框管理类，使用系统弹窗实现
 */
public final class DialogManager {

	/** 监听点击事件 */
	DialogClickListener listener;

	/** 设置Dialog是否可以取消 */
	private boolean cancelable = true;

	/** 设置触屏是否可以取消 */
	private boolean canceledOnTouchOutside = true;

	/**
	 * Holds the most recently built dialog. Package-visible so DismissClickListener can close it.
	 * Every show method except showSharedDialog replaces it.
	 */
	Dialog dialog;

	private boolean enabled = true;
	private AlertDialog.Builder builder;

	private int state = 0;
	private Context context;

	private boolean dismissed = false;

	/**
	 * The constructor creates an unshown AlertDialog, so dialog is never null and the isShowing
	 * checks in the show methods work on first use.
	 */
	public DialogManager(Context context) {
		this.context = context;
		builder = new AlertDialog.Builder(context);
		dialog = builder.create();
	}

	public void dismiss() {
		// Dismisses only when the dialog has a window. For an Activity context, it dismisses only
		// while the activity is not finishing, so no dismiss runs against a window that is being
		// torn down.
		if (context != null && dialog != null && dialog.getWindow() != null) {
			if (context instanceof Activity) {
				if (!((Activity) context).isFinishing()) {
					dialog.dismiss();
				}
			} else {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Alias for dismiss.
	 */
	public void dismissDialog() {
		dismiss();
	}

	/** 无文字的加载框 */
	public void show() {
		// Blank loading is the same spinner layout as showLoading with empty tip text.
		showBlankLoading();
	}

	public void showLoadingDialog(String text) {
		showLoading(text);
	}

	public void showProgressDialog(String text) {
		// The showing dialog is dismissed before the field is replaced, because after that nothing
		// would hold a reference able to close it.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTips(text);
		dialog = progressDialog;
		dialog.show();
	}

	public void showLoading(String text) {
		// The old dialog is dismissed before the reference is replaced.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		// Each call builds a fresh dialog with the ShowProgress style; the previous instance is
		// not reused.
		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				R.style.ShowProgress);
		dialog = builder.create();
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.loading_dialog, null);
		RelativeLayout layout = (RelativeLayout) contentView
				.findViewById(R.id.dialog_view);
		ImageView imageView = (ImageView) contentView.findViewById(R.id.img);
		TextView textView = (TextView) contentView
				.findViewById(R.id.tipTextView);
		final Animation rotateAnimation = AnimationUtils
				.loadAnimation(context, R.anim.loading_animation);

		// The rotation animation starts on the image before the dialog is shown, so the spinner is
		// already turning when it appears.
		imageView.startAnimation(rotateAnimation);
		textView.setText(text);
		// Content is set after show(), because an AlertDialog installs its own layout when first
		// shown and would replace content set earlier. The MATCH_PARENT params let the layout fill
		// the dialog window.
		dialog.show();
		dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	public void showClearLoading(String text) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				R.style.ShowProgress);
		dialog = builder.create();
		// Unlike showLoading, this spinner cannot be cancelled by the back key, so it stays until
		// dismiss or dismissDialog runs.
		dialog.setCancelable(false);
		View contentView = LayoutInflater.from(context).inflate(R.layout.loading_clear_dialog, null);
		RelativeLayout layout = (RelativeLayout) contentView.findViewById(R.id.dialog_view);
		ImageView imageView = (ImageView) contentView.findViewById(R.id.img);
		TextView textView = (TextView) contentView.findViewById(R.id.tipTextView);
		final Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);

		imageView.startAnimation(rotateAnimation);
		textView.setText(text);
		dialog.show();
		dialog.setContentView(layout,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Same steps as showLoading, with the tip text set to empty; show() uses it.
	 */
	public void showBlankLoading() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				R.style.ShowProgress);
		dialog = builder.create();
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.loading_dialog, null);
		RelativeLayout layout = (RelativeLayout) contentView
				.findViewById(R.id.dialog_view);
		ImageView imageView = (ImageView) contentView.findViewById(R.id.img);
		TextView textView = (TextView) contentView
				.findViewById(R.id.tipTextView);
		final Animation rotateAnimation = AnimationUtils
				.loadAnimation(context, R.anim.loading_animation);

		imageView.startAnimation(rotateAnimation);
		textView.setText("");
		dialog.show();
		dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Fills the card from mLives only when it is non-null; otherwise the layout's own texts and
	 * head image stay. When isAttention is true, the follow button switches to the
	 * already-followed text and background.
	 */
	public void showAnchorInfo(Lives mLives , boolean isAttention) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				R.style.ShowProgress);
		dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);

		View contentView = View.inflate(context, R.layout.dialog_anchor_info, null);
		CircleImageView circleImageView = (CircleImageView) contentView.findViewById(R.id.anchor_dialog_head);
		TextView reportTextView = (TextView) contentView.findViewById(R.id.living_report);
		TextView closeDialogTextView = (TextView) contentView.findViewById(R.id.close_dialog);
		TextView livingNickTextView = (TextView) contentView.findViewById(R.id.living_anchor_nick);
		TextView livingTitleTextView = (TextView) contentView.findViewById(R.id.living_title);
		TextView livingAddress = (TextView) contentView.findViewById(R.id.living_address);
		Button attentionText = (Button) contentView.findViewById(R.id.living_attention);
		Button sharedText = (Button) contentView.findViewById(R.id.living_shared);

		// Report, close, follow and share all call listener.onClick, so setListener must have been
		// called before any of them is tapped.
		reportTextView.setOnClickListener(new ReportClickListener(this));
		closeDialogTextView.setOnClickListener(new CloseClickListener(this));
		attentionText.setOnClickListener(new AttentionClickListener(this));
		sharedText.setOnClickListener(new ShareClickListener(this));
		// The info panel and head image get listeners that do nothing. Because a clickable child
		// takes the tap, touching them does not reach the root view's dismiss listener.
		contentView.findViewById(R.id.info_panel).setOnClickListener(new InfoPanelClickListener(this));
		circleImageView.setOnClickListener(new HeadClickListener(this));
		// A tap anywhere on the card outside the clickable children closes the dialog.
		contentView.setOnClickListener(new DismissClickListener(this));

		// As in showLoading, content is set after show() so it is not overwritten.
		dialog.show();
		dialog.setContentView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		if(mLives != null) {
			livingNickTextView.setText(mLives.anchorNick);
			livingTitleTextView.setText(mLives.title);
			livingAddress.setText(mLives.location);
			// The avatar is loaded with the default image config, and the user_default_head
			// drawable is passed as the last argument.
			ImageManager.instance().loadImage(mLives.anchorAvatar, circleImageView, ImageConfig.defaultImageConfig(),
					R.drawable.user_default_head);
		}
		if(isAttention){
			attentionText.setText(context.getResources().getString(R.string.already_follow));
			attentionText.setBackgroundResource(R.drawable.btn_followed_background);
		}
	}


	public void setListener(DialogClickListener listener) {
		this.listener = listener;
	}

	/** 列表 */
	public void showList(List<DialogButton> buttons, String message) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}

		dialog = new ListDialog(context, buttons, message);
		dialog.setCancelable(this.cancelable);
		dialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
		dialog.show();
	}

	/**
	 * Static and separate from the dialog field, so dismiss does not close the share sheet; the
	 * caller keeps the returned instance, for example to set its ShareListener. An Activity is
	 * required for its window manager.
	 */
	public static ShareDialog showSharedDialog(Activity context) {
		ShareDialog dialog = new ShareDialog(context);
		dialog.setCanceledOnTouchOutside(true);
		WindowManager manager = context.getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(outMetrics);

		// The sheet's width is set to the display's width in pixels before show; for example, a
		// 1080 px wide display gives a 1080 px wide sheet.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = outMetrics.widthPixels;
		dialog.getWindow().setAttributes(params);

		dialog.show();
		return dialog;
	}

	/**
	 * Receives the clicked view, so one handler can tell report, close, follow and share apart by
	 * view id.
	 */
	public interface DialogClickListener{
		public void onClick(View v);
	}

	/**
	 * Built once per instance with one Feature for each entry of RichTextManager.FUNMAP, taking
	 * resId from the entry's value. A null or empty map gives an empty list. The (int) cast
	 * unboxes an Integer, so any other value type throws ClassCastException.
	 */
	private List<RichTextManager.Feature> features = new ArrayList<RichTextManager.Feature>() {
		{
			Map<?, ?> functions = RichTextManager.FUNMAP;
			if (functions != null && functions.size() != 0) {
				for (Object key : functions.keySet()) {
					RichTextManager.Feature feature = new RichTextManager.Feature();
					feature.resId = (int) functions.get(key);
					add(feature);
				}
			}
		}
	};
}
