/*
 * When the nick field of UserInfoActivity gains focus, moves the cursor to the end of its text so
 * that typing continues after the current nickname.
 */
package com.yy.ent.mobile.ui.personal;

import android.view.View;

import com.yy.ent.cherry.util.FP;

final class UserInfoNickFocusListener implements android.view.View.OnFocusChangeListener
{

    UserInfoNickFocusListener(UserInfoActivity userinfoactivity)
    {
        activity = userinfoactivity;
    }

    @Override
    public final void onFocusChange(View view, boolean flag)
    {
        // Losing focus does nothing, and empty text leaves the selection untouched.
        if(flag)
        {
            String s = activity.nick.getText().toString();
            if(!FP.empty(s))
            {
                activity.nick.setSelection(s.length());
            }
        }
    }

    private final UserInfoActivity activity;
}
