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
            // Status 0 (an update): the update SDK shows its own prompt; status 1 (no update) is
            // told here. The listener is cleared after any result so that it fires once.
            case 1: // has no update
                Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        UmengUpdateAgent.setUpdateListener(null);
    }
}
