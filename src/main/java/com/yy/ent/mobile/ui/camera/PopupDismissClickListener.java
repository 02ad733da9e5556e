/*
 * Click listener for the popup's cancel button. It dismisses the popup, which then undims the
 * window through onDismiss.
 */
package com.yy.ent.mobile.ui.camera;

import android.view.View;

final class PopupDismissClickListener implements View.OnClickListener {
    
    final LeaveActivityPopup popup;
    
    PopupDismissClickListener(LeaveActivityPopup pp) {
        super();
        this.popup = pp;
    }
    
    @Override
    public final void onClick(View v) {
        popup.dismiss();
    }
}
