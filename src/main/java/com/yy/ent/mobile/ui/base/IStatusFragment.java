/*
 * Lets a status fragment receive a click listener from its host.
 */
package com.yy.ent.mobile.ui.base;

import android.view.View;

public interface IStatusFragment {

    public void setListener(View.OnClickListener listener);
}
