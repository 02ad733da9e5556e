/*
 * Routes each SwitchView toggle on the notify screen to the matching NotifyActivity method by view
 * id. The message, voice and vibration switches each have their own turn-on and turn-off method.
 */
package com.yy.ent.mobile.ui.personal;

import android.view.View;

import com.yy.ent.show.ui.R;

final class NotifySwitchListener implements SwitchView.OnSwitchListener {
    final NotifyActivity activity;

    NotifySwitchListener(NotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSwitchOn(View view) {
        // An id other than these three falls through with no effect; onSwitchOff below uses the
        // same three ids.
        switch (view.getId()) {
            case R.id.view_message:
                activity.turnOnMessage();
                break;
            case R.id.view_voice:
                activity.turnOnVoice();
                break;
            case R.id.view_vibration:
                activity.turnOnVibration();
                break;
        }
    }

    @Override
    public final void onSwitchOff(View view) {
        switch (view.getId()) {
            case R.id.view_message:
                activity.turnOffMessage();
                break;
            case R.id.view_voice:
                activity.turnOffVoice();
                break;
            case R.id.view_vibration:
                activity.turnOffVibration();
                break;
        }
    }
}
