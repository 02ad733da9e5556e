/*
 * Click handler that dismisses its FollowMorePopup; the popup attaches it to the cancel button
 * itself.
 */
package com.yy.ent.mobile.ui.follow;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final FollowMorePopup popup;

	DismissClickListener(FollowMorePopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        popup.dismiss();
    }
}
