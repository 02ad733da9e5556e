/*
 * Focus handler for a CommentFragment. When its view gains focus and the user service returns no
 * user info, the fragment starts its login activity.
 */
package com.yy.ent.mobile.ui.comment;

import android.view.View;

final class CommentFocusListener implements View.OnFocusChangeListener {
    final CommentFragment fragment;
    
    CommentFocusListener(CommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && fragment.userService.getUserInfo() == null) {
            fragment.startLoginActivity();
        }
    }
}
