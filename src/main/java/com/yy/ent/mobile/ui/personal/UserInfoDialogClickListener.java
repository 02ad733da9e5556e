/*
 * Handles clicks inside the UserInfoActivity popup window. The popup is dismissed first for every
 * click. Then btn_delete calls pickAlbum and btn_reset calls takePhoto, while any other id only
 * closes the popup.
 */
package com.yy.ent.mobile.ui.personal;

import android.view.View;

import com.yy.ent.show.ui.R;

final class UserInfoDialogClickListener implements android.view.View.OnClickListener
{

    UserInfoDialogClickListener(UserInfoActivity userinfoactivity)
    {
        activity = userinfoactivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.popupWindow.dismiss();
        switch(view.getId())
        {
        default:
            return;

        case R.id.btn_delete: 
            activity.pickAlbum();
            return;

        case R.id.btn_reset: 
            activity.takePhoto();
            return;
        }
    }

    private final UserInfoActivity activity;
}
