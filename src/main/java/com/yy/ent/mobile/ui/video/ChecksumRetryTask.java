/*
 * Runnable that calls fetchHeader again on its retry listener's save entry.
 */
package com.yy.ent.mobile.ui.video;

final class ChecksumRetryTask implements Runnable {
    final ChecksumRetryListener retryListener;

    ChecksumRetryTask(ChecksumRetryListener listener) {
        retryListener = listener;
    }

    public final void run() {
        retryListener.saveEntry.fetchHeader();
    }
}
