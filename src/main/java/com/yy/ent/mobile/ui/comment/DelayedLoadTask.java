/*
 * Runnable that CommentEndlessListener posts after a delay; when run, it marks the fragment's
 * scroll listener load complete.
 */
package com.yy.ent.mobile.ui.comment;

final class DelayedLoadTask implements Runnable {
    final CommentEndlessListener owner;
    
    DelayedLoadTask(CommentEndlessListener owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        owner.fragment.scrollListener.onLoadComplete();
    }
}
