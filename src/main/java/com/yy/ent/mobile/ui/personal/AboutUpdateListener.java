package com.yy.ent.mobile.ui.personal;

import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

final class AboutUpdateListener implements UmengUpdateListener {
    final AboutActivity activity;

    AboutUpdateListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        switch (updateStatus) {
            // Only status 1 (no update) gives feedback; the listener is cleared after any result
            // so that it fires once.
            case 1: // has no update
                Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        UmengUpdateAgent.setUpdateListener(null);
    }
}
