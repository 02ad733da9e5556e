/*
 * When tapped, opens LoginNextActivity from the personal fragment, passing a bundle with the
 * boolean "flag" set to true.
 */
package com.yy.ent.mobile.ui.personal;

import android.os.Bundle;
import android.view.View;

import com.yy.ent.mobile.ui.login.LoginNextActivity;

final class LoginClickListener implements View.OnClickListener {
    final PersonalFragment fragment;

    LoginClickListener(PersonalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("flag", true);
        fragment.startActivity(LoginNextActivity.class, bundle);
    }
}
