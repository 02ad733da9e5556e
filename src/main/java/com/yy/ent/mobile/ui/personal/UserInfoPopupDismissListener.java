/*
 * When the UserInfoActivity popup closes, restores the activity window's alpha to 1.0 (fully
 * opaque).
 */
package com.yy.ent.mobile.ui.personal;

import android.view.WindowManager;

final class UserInfoPopupDismissListener implements android.widget.PopupWindow.OnDismissListener
{

    UserInfoPopupDismissListener(UserInfoActivity userinfoactivity)
    {
        activity = userinfoactivity;
    }

    @Override
    public final void onDismiss()
    {
        WindowManager.LayoutParams layoutparams = activity.getWindow().getAttributes();
        layoutparams.alpha = 1.0F;
        // The change to the attributes copy only takes effect once it is written back with
        // setAttributes.
        activity.getWindow().setAttributes(layoutparams);
    }

    private final UserInfoActivity activity;
}
