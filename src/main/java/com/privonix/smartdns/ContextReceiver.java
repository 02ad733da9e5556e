/*
 * Listens for connectivity-change broadcasts on a given Context through a NetChangeReceiver and
 * records whether that receiver is registered. Registering and unregistering both hold lock, which
 * NetChangeTask also takes before it clears the cache, so a clear cannot overlap a registration
 * change.
 */
package com.privonix.smartdns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ContextReceiver {
    SmartDns manager = null;
    Integer lock = new Integer(0);
    private BroadcastReceiver receiver = null;
    /**
     * Read by the receiver and by its task so that no work starts, or finishes, after
     * unregisterReceiver.
     */
    AtomicBoolean registered = new AtomicBoolean(false);

    ContextReceiver(SmartDns manager) {
        this.manager = manager;
        this.receiver = new NetChangeReceiver(this);
    }

    public final void registerReceiver(Context context) {
        synchronized (lock) {
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered.set(true);
        }
    }

    public final void unregisterReceiver(Context context) {
        if (context == null) {
            return;
        }

        synchronized (lock) {
            context.unregisterReceiver(receiver);
            registered.set(false);
        }
    }
}
