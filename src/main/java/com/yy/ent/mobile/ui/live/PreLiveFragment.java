/*
 * Shows the screen before going live and moves on to LivePrepareActivity. The root view comes from
 * super.onCreateView, which inflates the layout named in @ContentView. The fragment then hangs a
 * layout listener and a click listener on that view, and both listeners hold this fragment.
 */
package com.yy.ent.mobile.ui.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.mobile.ui.base.ShowFragment;
import com.yy.ent.show.ui.R;

/**
 * 开播前一步：点“我要直播”进入开播准备
 */
@ContentView(R.layout.fragment_pre_live)
public class PreLiveFragment extends ShowFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// The listener gets both the fragment and the root view, so it can act on the fragment
		// after each layout pass.
		v.getViewTreeObserver().addOnGlobalLayoutListener(new PreLiveLayoutListener(this, v));
		v.findViewById(R.id.btn_pre_live).setOnClickListener(new PreLiveClickListener(this));
		return v;
	}

	/**
	 * Package-visible, so the listeners in this package can call it to open the prepare screen.
	 */
	final void onComplete() {
		startActivity(LivePrepareActivity.class);
	}
}
