/*
 * Wraps the texture player so playback can switch to a cached copy and player messages can be
 * intercepted. playUrl looks up a cache entry for the requested URL, keeps it in a field, plays
 * its cache path when one exists and picks the cache mode from the final path.
 * setOnMessageListener hooks this object into the base player in place of any non-null listener
 * and keeps that listener as a proxy, so handleMsg sees each message first and then passes it on.
 */
package com.yy.ent.mobile.ui.video;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.TextureView;

import com.zalsaza.playersdk.BasePlayer;
import com.zalsaza.playersdk.YYTexTurePlayer;
import com.yy.ent.cherry.ext.cache.VideoCacheManager;
import com.yy.ent.cherry.util.BlankUtil;
import com.yy.ent.cherry.util.log.MLog;

/**
 * 一个带缓存功能的视频播放器
 */
public class CacheableYYTexturePlayer  extends YYTexTurePlayer implements BasePlayer.OnMessageListener {

    /**
     * Entry from the last lookup, kept between calls so that asking again for the same URL skips
     * the query.
     */
    private VideoCacheManager.VideoCacheEntry mCacheEntry;

    public CacheableYYTexturePlayer(Context context, Bundle bundle) {
        super(context, bundle);
    }

    public CacheableYYTexturePlayer(Context context, Bundle bundle, TextureView textureView) {
        super(context, bundle, textureView);
    }

    private OnMessageListener mListenerProxy;

    @Override
    public void handleMsg(MsgParams msgParams) {
        if (msgParams != null) {
            switch (msgParams.type) {
                case 6:
                    handleCacheEnd();
                    break;
                case 10:
                    handleCache(msgParams);
                    break;
                default:
                    break;
            }
            // Forwarding happens after the local handling, and every non-null message reaches the
            // proxy whatever its type.
            if (mListenerProxy != null) {
                mListenerProxy.handleMsg(msgParams);
            }
        }
    }

    private void handleCache(MsgParams msgParams){
        msgParams.bundle.getLong("pos");
        msgParams.bundle.getByteArray("data");
    }

    private void handleCacheEnd() {
        if (getPlayingUrl().startsWith("http")) {
        }
    }

    @Override
    public void releasePlayer() {
        if (getPlayingUrl().startsWith("http")) {
        }
        super.releasePlayer();
    }

    @Override
    public void setOnMessageListener(OnMessageListener listener) {
        mListenerProxy = listener;
        // A null listener unhooks this object as well, so nothing is intercepted while there is no
        // one to forward to.
        if (listener == null ) {
            super.setOnMessageListener(null);
        } else {
            super.setOnMessageListener(this);
        }
    }

    @Override
    public void playUrl(String playUrl) {
        // Goes through the two-argument overload with noVideo false, so both entry points share
        // the cache lookup.
        playUrl(playUrl, false);
    }

    @Override
    public void playUrl(String mediaUrl, boolean noVideo) {
        if(mCacheEntry == null || !TextUtils.equals(mCacheEntry.getUrl(),mediaUrl)) {
            mCacheEntry = queryCacheEntry(mediaUrl);
        }
        String playUrl = mediaUrl;
        if (mCacheEntry != null) {
            playUrl = mCacheEntry.getCachePath();
        }
        // The mode follows the final path, not the requested URL, so an http URL that has a cache
        // entry gets mode 0.
        if (playUrl.startsWith("http")) {
            setCacheMode(2);
        } else {
            setCacheMode(0);
        }
        MLog.verbose(this, "playUrl media = " + mediaUrl + ", playUrl = " + playUrl);
        super.playUrl(playUrl, noVideo);
    }

    private VideoCacheManager.VideoCacheEntry queryCacheEntry(String url) {
        return (BlankUtil.isBlank(url) || url.startsWith("http")) ? null : null;
    }
}
