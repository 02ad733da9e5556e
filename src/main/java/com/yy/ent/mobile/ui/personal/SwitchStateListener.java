/*
 * Applies switch events back to the same SwitchView: switching on sets state 4 and switching off
 * sets state 1. The view argument is ignored.
 */
package com.yy.ent.mobile.ui.personal;

import android.view.View;

final class SwitchStateListener
    implements SwitchView.OnSwitchListener
{

    SwitchStateListener(SwitchView switchview)
    {
        switchView = switchview;
    }

    @Override
    public final void onSwitchOn(View view)
    {
        switchView.setState(4);
    }

    @Override
    public final void onSwitchOff(View view)
    {
        switchView.setState(1);
    }

    private final SwitchView switchView;
}
