/*
 * Keeps one shared player for the last Context seen; destroy releases it and clears both fields so
 * the next call builds a new one.
 */
package com.yy.ent.mobile.ui.video;

import android.content.Context;
import android.os.Bundle;

public class ShowPlayerManager {

    private static CacheableYYPlayer cacheableYYPlayer;
    private static Context mContext;

    public static CacheableYYPlayer getCacheableYYPlayer(Context context,Bundle bundle) {
        // Contexts are compared by identity, and the bundle is used only when a new player is
        // built.
        if(cacheableYYPlayer == null || mContext != context) {
            mContext = context;
            cacheableYYPlayer = new CacheableYYPlayer(context, bundle);
        }
        return cacheableYYPlayer;
    }

    public static void destroy() {
        if(cacheableYYPlayer != null) {
            cacheableYYPlayer.release();
            mContext = null;
            cacheableYYPlayer = null;
        }
    }

}
