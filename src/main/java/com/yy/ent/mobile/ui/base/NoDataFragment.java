/*
 * Shows an empty-list screen with a tip text and an image, and the whole screen is clickable
 * through a NoDataClickListener. The text and image id come from saved state, otherwise from the
 * arguments, otherwise from defaults. Each is replaced by its default when it is missing, empty or
 * not positive, and both are saved again so a recreated fragment shows the same screen.
 */
package com.yy.ent.mobile.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.show.ui.R;

public class NoDataFragment extends AbsStatusFragment {

	private CharSequence tipText;
	private int drawableResId;

	private View.OnClickListener clickListener3 = new NoDataClickListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = LayoutInflater
				.from(getActivity())
				.inflate(R.layout.fragment_no_data, container, false);
		rootView.setOnClickListener(clickListener3);
		if (savedInstanceState != null) {
			tipText = savedInstanceState.getCharSequence("TIP_PARAM");
			drawableResId = savedInstanceState.getInt("DRAWABLE_PARAM", R.drawable.icon_neirongkong);
		} else {
			Bundle bundle = getArguments();
			if (bundle != null) {
				tipText = bundle.getCharSequence("TIP_PARAM");
				drawableResId = bundle.getInt("DRAWABLE_PARAM", R.drawable.icon_neirongkong);
			} else {
				tipText = this.getString(R.string.no_list_data);
				drawableResId = R.drawable.icon_neirongkong;
			}
		}
		// This check also covers a saved or argument Bundle that lacks TIP_PARAM, for which
		// getCharSequence gives null.
		if (tipText==null||tipText.length()<=0) {
			tipText = this.getString(R.string.no_list_data);
		}
		if (drawableResId <=0) {
			drawableResId = R.drawable.icon_neirongkong;
		}
		RecycleImageView iv = (RecycleImageView)rootView.findViewById(R.id.no_data_icon);
		// The icon is loaded through the shared ImageManager with the full image config and is
		// also set directly from resources.
		ImageManager.instance().loadImageResource(drawableResId, iv, ImageConfig.fullImageConfig());
		iv.setImageDrawable(getResources().getDrawable(drawableResId));
		
		TextView tv = (TextView)rootView.findViewById(R.id.no_data_text);
		tv.setText(tipText);

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putCharSequence("TIP_PARAM", tipText);
		outState.putInt("DRAWABLE_PARAM", drawableResId);
	}
}
