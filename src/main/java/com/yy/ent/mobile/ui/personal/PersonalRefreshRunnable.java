/*
 * Runnable that calls the fragment's refreshVideo(); PersonalUpdateRunnable makes the same call.
 */
package com.yy.ent.mobile.ui.personal;

final class PersonalRefreshRunnable implements Runnable {
    final PersonalFragment fragment;

    PersonalRefreshRunnable(PersonalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.refreshVideo();
    }
}
