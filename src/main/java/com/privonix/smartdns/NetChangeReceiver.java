/*
 * Handles connectivity broadcasts for a ContextReceiver. When a network is active and the owner is
 * still registered, it starts a new thread that runs NetChangeTask, so the cache is cleared off
 * the broadcast thread.
 */
package com.privonix.smartdns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

final class NetChangeReceiver extends BroadcastReceiver {
    final ContextReceiver owner;

    NetChangeReceiver(ContextReceiver owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetworkInfo info;
            if (context == null) {
                info = null;
            } else {
                ConnectivityManager cmManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                info = cmManager == null ? null : cmManager.getActiveNetworkInfo();
            }
            // A null info, from a missing context or no active network, starts nothing, so losing
            // the network alone never clears the cache.
            if(info != null) {
                Log.i(SDnsCommon.TAG, " this is main thread??, tid="+Thread.currentThread().getId());
                if (owner.registered.get()) {
                    new Thread(new NetChangeTask(this)).start();
                }
            }
        }
    }
}
