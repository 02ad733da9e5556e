/*
 * Load-more button handler for the fan list footer: it asks the fragment to reload and shows a new
 * random share tip in the footer.
 */
package com.yy.ent.mobile.ui.fan;

import android.view.View;
import android.widget.TextView;

import com.yy.ent.mobile.ui.storage.ShareTipPicker;

final class LoadMoreClickListener implements View.OnClickListener {
	final FansFragment fragment;
	final TextView textView;
	LoadMoreClickListener(FansFragment _fragment,final TextView _textView){
		fragment = _fragment;
		textView = _textView;
	}
	@Override
	public void onClick(View v) {
		fragment.reload();
		textView.setText(ShareTipPicker.randomShareTip());
	}
}
