/*
 * Click handler that only dismisses the SharePopupWindow it was built with; SharePopupWindow
 * attaches it to its cancel button.
 */
package com.yy.ent.mobile.ui.share;

import android.view.View;

final class DismissPopupListener implements View.OnClickListener {

    final SharePopupWindow popupWindow;

    DismissPopupListener(SharePopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onClick(View v) {
        popupWindow.dismiss();
    }
}
