/*
 * Click handler for one ListDialog button: it runs the button's callback, then dismisses the
 * dialog. The callback is called without a null check, so it must be set.
 */
package com.yy.ent.mobile.ui.dialog;

import android.view.View;

final class ListButtonClickListener implements View.OnClickListener {
    final ListDialog dialog;
    final DialogButton button;
    
    ListButtonClickListener(ListDialog dialog, DialogButton button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        button.listener.onClick();
        dialog.dismiss();
    }
}
