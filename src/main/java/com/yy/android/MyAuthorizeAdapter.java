/*
 * Restyles the ShareSDK authorization page's title bar when it is created. It hides the SDK logo
 * and the bar's second child, makes the bar full width and 50dp high on a light grey background,
 * and sets the title text from a string resource.
 */
package com.yy.android;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;
import cn.sharesdk.framework.utils.R;

import com.yy.ent.cherry.util.log.MLog;

public class MyAuthorizeAdapter extends AuthorizeAdapter {

	public void onCreate() {
		MLog.verbose(this, "MyAuthorizeAdapter onCreate");
		// hide logo
		hideShareSDKLogo();

		TitleLayout titleLayout = getTitleLayout();
		titleLayout.getChildAt(1).setVisibility(View.GONE);
		titleLayout.setBackgroundColor(Color.parseColor("#ECECEC"));
		// 50dp is converted to pixels for this activity's screen density; for example, a density
		// of 2 gives 100 px.
		int height = R.dipToPx(getActivity(), 50);
		titleLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height));
		titleLayout.getTvTitle().setBackgroundColor(Color.parseColor("#ECECEC"));
		titleLayout.getTvTitle().setTextColor(Color.parseColor("#565656"));
		titleLayout.getTvTitle().setText(getActivity().getString(com.yy.ent.show.ui.R.string.weibo_oauth_regiseter));
		titleLayout.getBtnBack().setBackgroundColor(Color.parseColor("#ECECEC"));

	}

}
