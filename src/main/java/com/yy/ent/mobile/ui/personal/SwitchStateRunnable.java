/*
 * Runnable that applies a fixed on/off choice to a SwitchView when run. It sets state 4 when open
 * is true and state 1 otherwise, the same values SwitchStateListener uses.
 */
package com.yy.ent.mobile.ui.personal;

final class SwitchStateRunnable implements Runnable
{

    SwitchStateRunnable(SwitchView switchview, boolean flag)
    {
        switchView = switchview;
        open = flag;
    }

    @Override
    public final void run()
    {
        switchView.setState(open ? 4 : 1);
    }

    private final boolean open;
    private final SwitchView switchView;
}
