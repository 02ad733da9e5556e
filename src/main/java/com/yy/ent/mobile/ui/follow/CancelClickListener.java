/*
 * Click handler that dismisses its FollowMorePopup; the popup attaches it to the cancel row
 * layout.
 */
package com.yy.ent.mobile.ui.follow;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final FollowMorePopup popup;

    CancelClickListener(FollowMorePopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        popup.dismiss();
    }
}
