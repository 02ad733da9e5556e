/*
 * Click listener that closes the given AboutActivity by calling finish on it, no matter which view
 * was clicked.
 */
package com.yy.ent.mobile.ui.personal;

import android.view.View;

final class AboutFinishClickListener implements android.view.View.OnClickListener
{

    AboutFinishClickListener(AboutActivity about)
    {
        activity = about;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }

    private final AboutActivity activity;
}
