/*
 * Closes whichever dialog DialogManager holds at click time. It is set on the anchor card's root
 * so taps outside the card's controls dismiss it.
 */
package com.yy.ent.mobile.ui.dialog;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final DialogManager manager;
    
    DismissClickListener(DialogManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(View v) {
        manager.dialog.dismiss();
    }
}
