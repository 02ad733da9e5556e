/*
 * Adapts any Runnable into a click handler: each click runs it right away on the thread that
 * delivers the click.
 */
package com.yy.ent.mobile.ui.personal;

import android.view.View;

final class RunnableClickListener implements View.OnClickListener {
    final PersonalFragment fragment;
    final Runnable runnable;

    RunnableClickListener(PersonalFragment fragment, Runnable runnable) {
        this.fragment = fragment;
        this.runnable = runnable;
    }

    @Override
    public final void onClick(View v) {
        runnable.run();
    }
}
