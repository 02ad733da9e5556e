/*
 * Abstract fragment base that stores a click listener handed in through ClickListenerHolder and
 * offers a static toast telling the user the network is not usable.
 */
package com.yy.ent.mobile.ui.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.yy.ent.cherry.ext.base.BasicConfig;
import com.yy.ent.show.ui.R;

@NBSInstrumented
public abstract class AbsStatusFragment extends Fragment implements ClickListenerHolder {
	/**
	 * Stays null until setClickListener is called, and setClickListener is final, so subclasses
	 * cannot change how it is filled.
	 */
	protected View.OnClickListener clickListener;

	@Override
	public final void setClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	public static void showNetworkNotCapableToast() {
		// Uses the application context, so it can be called statically with no live fragment or
		// activity.
		Toast.makeText(BasicConfig.getInstance().getAppContext(), R.string.str_network_not_capable, Toast.LENGTH_SHORT)
				.show();
	}

}
