/*
 * When the liveTags field of UserInfoActivity gains focus, moves the cursor to the end of its text
 * so that typing continues after the existing tags.
 */
package com.yy.ent.mobile.ui.personal;

import android.view.View;

import com.yy.ent.cherry.util.FP;

final class UserInfoLiveTagsFocusListener implements View.OnFocusChangeListener
{

    UserInfoLiveTagsFocusListener(UserInfoActivity userinfoactivity)
    {
        activity = userinfoactivity;
    }

    @Override
    public final void onFocusChange(View view, boolean flag)
    {
        // Losing focus does nothing, and empty text is skipped because there is no end to move to.
        if(flag)
        {
            String s = activity.liveTags.getText().toString();
            if(!FP.empty(s))
            {
                activity.liveTags.setSelection(s.length());
            }
        }
    }

    private final UserInfoActivity activity;
}
