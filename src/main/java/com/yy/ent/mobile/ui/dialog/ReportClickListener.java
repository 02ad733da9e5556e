/*
 * Forwards a click on the anchor card's report text to DialogManager's listener, passing the
 * clicked view unchanged.
 */
package com.yy.ent.mobile.ui.dialog;

import android.view.View;

final class ReportClickListener implements View.OnClickListener {
    final DialogManager manager;
    
    ReportClickListener(DialogManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(View v) {
        manager.listener.onClick(v);
    }
}
