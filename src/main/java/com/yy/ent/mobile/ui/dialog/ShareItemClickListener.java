/*
 * Click handler for one share view: it sends its fixed index to the dialog's ShareListener when
 * one is set, then dismisses the dialog.
 */
package com.yy.ent.mobile.ui.dialog;

import android.view.View;

final class ShareItemClickListener implements View.OnClickListener {
    final ShareDialog dialog;
    final int index;
    
    ShareItemClickListener(ShareDialog dialog, int index) {
        this.dialog = dialog;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.listener != null) {
            dialog.listener.onShare(index);
        }
        dialog.dismiss();
    }
}
