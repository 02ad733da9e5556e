/*
 * Empty click handler for the anchor card's head image. It still absorbs the tap, so the root's
 * dismiss handler does not fire.
 */
package com.yy.ent.mobile.ui.dialog;

import android.view.View;

final class HeadClickListener implements View.OnClickListener {
    final DialogManager manager;
    
    HeadClickListener(DialogManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(View v) {
        
    }
}
