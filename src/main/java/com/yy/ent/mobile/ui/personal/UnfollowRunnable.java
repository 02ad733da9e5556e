/*
 * Asks the fragment's user service to set the social connection to userId off (false);
 * FollowRunnable makes the same call with true.
 */
package com.yy.ent.mobile.ui.personal;

final class UnfollowRunnable implements Runnable {
    final PersonalFragment fragment;
    final long userId;

    UnfollowRunnable(PersonalFragment fragment, long userId) {
        this.fragment = fragment;
        this.userId = userId;
    }

    @Override
    public final void run() {
        fragment.userService.changeSocialConnectionForUserWithId(fragment, userId, false);
    }
}
