/*
 * Follow action used for the current user's own profile: running it always throws a
 * RuntimeException, because a user may not follow or unfollow themselves.
 */
package com.yy.ent.mobile.ui.personal;

final class SelfFollowRunnable implements Runnable {
    final PersonalFragment fragment;

    SelfFollowRunnable(PersonalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        throw new RuntimeException("当前用户不可能关注/取关自己，程序猿哥哥的脑子肯定被门挤了");
    }
}
