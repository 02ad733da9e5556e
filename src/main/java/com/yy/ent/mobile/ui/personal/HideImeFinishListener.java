/*
 * Click handler that hides the soft keyboard when SuggestActivity reports it showing, then
 * finishes the activity in every case.
 */
package com.yy.ent.mobile.ui.personal;

import android.view.View;

import com.yy.ent.cherry.ext.util.ImeUtil;
import com.yy.ent.cherry.util.log.MLog;

final class HideImeFinishListener implements View.OnClickListener {

    final SuggestActivity activity;

    HideImeFinishListener(SuggestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.isSoftInputShowing()) {
            // A failure while hiding is only logged, so the activity still closes.
            try {
                ImeUtil.hideIME(activity);
            } catch (Throwable t) {
                MLog.error(this, t);
            }
        }

        activity.finish();
    }
}
