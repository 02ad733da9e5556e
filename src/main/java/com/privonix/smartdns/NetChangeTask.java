/*
 * Clears the SmartDns cache after a network change. It holds the owner's lock and checks
 * registration again, so nothing is cleared once the receiver has been unregistered.
 */
package com.privonix.smartdns;

import android.util.Log;

final class NetChangeTask implements Runnable {
    final NetChangeReceiver receiver;

    NetChangeTask(NetChangeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        synchronized ((Object) receiver.owner.lock) {
            if (receiver.owner.registered.get()) {
                DnsCache cache = receiver.owner.manager.getCache();
                Log.i(SDnsCommon.TAG, "smartDataBase  onNetStateChanged!!!");

                //网络变化后清空缓存
                cache.clear();
            }
        }
    }
}
