/*
 * Click listener that finishes the given UserInfoActivity on any click, whichever view was
 * pressed.
 */
package com.yy.ent.mobile.ui.personal;

import android.view.View;

final class UserInfoFinishClickListener implements android.view.View.OnClickListener
{

    UserInfoFinishClickListener(UserInfoActivity userinfoactivity)
    {
        activity = userinfoactivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }

    private final UserInfoActivity activity;
}
