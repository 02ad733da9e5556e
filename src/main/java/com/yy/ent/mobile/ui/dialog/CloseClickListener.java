/*
 * Forwards a click on the anchor card's close text to DialogManager's listener, passing the
 * clicked view unchanged.
 */
package com.yy.ent.mobile.ui.dialog;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final DialogManager manager;
    
    CloseClickListener(DialogManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(View v) {
        manager.listener.onClick(v);
    }
}
