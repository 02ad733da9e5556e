/*
 * Runnable that makes its save entry run processWaitingBuffers.
 */
package com.yy.ent.mobile.ui.video;

final class SaveEntryInitTask implements Runnable {
    final VideoCacheSaveEntry saveEntry;

    SaveEntryInitTask(VideoCacheSaveEntry entry) {
        saveEntry = entry;
    }

    public final void run() {
        saveEntry.processWaitingBuffers();
    }
}
