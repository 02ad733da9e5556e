/*
 * Themed dialog showing a progress bar and tip text, inflated from a layout when the dialog is
 * created.
 */
package com.yy.ent.mobile.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.ent.show.ui.R;

public class ProgressDialog extends Dialog {
	private ProgressBar pgBar;
	private TextView txTips;
	private String content;

	public ProgressDialog(Context context) {
		super(context, R.style.ShowProgress);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_progress);
		pgBar = (ProgressBar) findViewById(R.id.dialog_pg_bar);
		txTips = (TextView) findViewById(R.id.dialog_tx_tips);
		txTips.setText(content);
	}

	/**
	 * Call before the dialog is first shown: onCreate copies content into the view once, and later
	 * calls do not refresh it.
	 */
	public void setTips(String content) {
		this.content = content;
	}
}
