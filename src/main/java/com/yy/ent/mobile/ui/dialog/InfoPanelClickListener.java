/*
 * Empty click handler for the anchor card's info panel. It absorbs the tap, so the root's dismiss
 * handler does not fire.
 */
package com.yy.ent.mobile.ui.dialog;

import android.view.View;

final class InfoPanelClickListener implements View.OnClickListener {
    final DialogManager manager;
    
    InfoPanelClickListener(DialogManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(View v) {
        // do nothing
    }
}
