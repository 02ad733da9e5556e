/*
 * Lets a caller hand a View.OnClickListener to an object; AbsStatusFragment stores it.
 */
package com.yy.ent.mobile.ui.base;

import android.view.View;

public interface ClickListenerHolder {
	void setClickListener(View.OnClickListener clickListener);

}
