/*
 * Asks the fragment's user service to set the social connection to userId on (true);
 * UnfollowRunnable makes the same call with false.
 */
package com.yy.ent.mobile.ui.personal;

final class FollowRunnable implements Runnable {
    final PersonalFragment fragment;
    final long userId;

    FollowRunnable(PersonalFragment fragment, long userId) {
        this.fragment = fragment;
        this.userId = userId;
    }

    @Override
    public final void run() {
        fragment.userService.changeSocialConnectionForUserWithId(fragment, userId, true);
    }
}
