/*
 * Runs after a local save, posted from onFileSaved to the fragment's handler. It shows a success
 * toast and sends a pull_to_refresh notification.
 */
package com.yy.ent.mobile.ui.camera;

import com.yy.ent.cherry.Cherry;

final class SaveSuccessRunnable implements Runnable {
    final PreviewFragment fragment;
    SaveSuccessRunnable(PreviewFragment f) {
        super();
        this.fragment = f;
    }
    @Override
    public final void run() {
        fragment.toast("保存到手机成功");
        Cherry.notityUI("pull_to_refresh");
    }
}
