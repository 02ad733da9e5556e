/*
 * Timer task that keeps writing the controller's current playback position into its seek bar until
 * the controller's stopped flag becomes true.
 */
package com.yy.ent.mobile.ui.discover;

import java.util.TimerTask;

final class PlayerProgressTask extends TimerTask {

    final PlayerController owner;

    PlayerProgressTask(PlayerController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        while (!owner.stopped) {
            owner.viewHolder.getSeekBar().setProgress(owner.player.getCurrentPosition());
        }
    }
}
