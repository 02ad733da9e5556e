/*
 * Static helpers that dim an activity window and undo it: undimWindow restores alpha 1 and dim
 * amount 0 and clears the dim-behind flag set by dimWindow.
 */
package com.yy.ent.mobile.ui.widget;

import android.app.Activity;
import android.view.WindowManager;

public final class WindowDimHelper {
    public static void dimWindow(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The window becomes 60% opaque and what lies behind it is dimmed by half; the changed
        // attributes take effect only after they are passed back to setAttributes.
        lp.alpha = 0.6f;
        lp.dimAmount = 0.5f;
        activity.getWindow().setAttributes(lp);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public static void undimWindow(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        lp.dimAmount = 0f;
        activity.getWindow().setAttributes(lp);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
