/*
 * Runnable that calls the fragment's refreshVideo(); PersonalRefreshRunnable makes the same call.
 */
package com.yy.ent.mobile.ui.personal;

final class PersonalUpdateRunnable implements Runnable {
    final PersonalFragment fragment;

    PersonalUpdateRunnable(PersonalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.refreshVideo();
    }
}
