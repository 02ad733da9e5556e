/*
 * Extends YYPlayer to play videos by id or URL, writes streamed bytes into a VideoCacheManager,
 * and plays from a local cache file when an entry exists. It registers itself as the base player's
 * message listener, handles play-end, error and data messages, and then passes every non-null
 * message to the caller's listener. playVideo and playId pick a URL from the static map, from a
 * PlayService query answered in queryPlayUrlFromDB, or fall back to the base playId; the URL
 * routes end in playUrl, which resolves the cache entry and sets the cache mode. playInfo carries
 * the bound and staged ids between these calls, and playIdPending records whether the id route was
 * taken. release undoes the constructor's registrations and stops the play thread.
 */
package com.yy.ent.mobile.ui.video;

import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.zalsaza.playersdk.BasePlayer;
import com.zalsaza.playersdk.YYPlayer;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ext.cache.VideoCacheManager;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.cherry.util.BlankUtil;
import com.yy.ent.cherry.util.FP;
import com.yy.ent.cherry.util.SafeDispatchHandler;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.config.DirConfig;
import com.yy.ent.mobile.model.VideoPlayRelation;
import com.yy.ent.mobile.service.PlayService;
import com.yy.ent.mobile.service.VideoService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 支持缓存，但兼容 YYPlayer<br>
 * 目前直接使用yyplayer播放器。
 */
public final class CacheableYYPlayer extends YYPlayer implements BasePlayer.OnMessageListener {

    /**
     * Static, so it is overwritten with DirConfig.getVideoCacheDir() each time an instance is
     * constructed.
     */
    private static String cacheDir;

    /**
     * Static cvodid-to-url map that lives for the whole process; entries are added when a pair is
     * stored and removed when playback of that id fails.
     */
    private static Map<String, String> urlByCvodId = new HashMap<String, String>();

    /**
     * cvodid is the id bound to playback and to the cache entry; tmpCvodid is the id staged by the
     * latest playVideo or playId, and it is copied into cvodid only when playUrl decides the URL
     * changed.
     */
    private static final class PlayInfo {
        public String cvodid = "";
        public String format;
        public int quality;
        public String token;
        public String url;
        public String tmpCvodid = "";

        @Override
        public final String toString() {
            return "PlayInfo{" +
                    "cvodid='" + cvodid + '\'' +
                    ", format='" + format + '\'' +
                    ", quality=" + quality +
                    ", token='" + token + '\'' +
                    ", url='" + url + '\'' +
                    ", tmpCvodid='" + tmpCvodid + '\'' +
                    '}';
        }
    }

    /**
     * Filled by Cherry.inject in the constructor.
     */
    @Inject private PlayService playService;

    /**
     * Caller's listener; the base player itself always gets this instance, so cache handling runs
     * even when this is null.
     */
    private BasePlayer.OnMessageListener messageListener;
    private PlayInfo playInfo;

    @SuppressWarnings("FieldCanBeLocal")
    private VideoCacheManager.VideoCacheEntry cacheEntry;

    /**
     * True after playUrl handed the base player a non-http path, such as a cache file.
     */
    public boolean usingLocalFile;
    /**
     * True after playId and false after playVideo with a URL; only the id route updates
     * PlayService and the map on end and error.
     */
    private AtomicBoolean playIdPending;

    public CacheableYYPlayer(Context activity, Bundle bundle) {
        this(activity, bundle, new SurfaceView(activity));
    }

    /**
     * Called only when the bound id is about to be replaced.
     */
    private void deleteCache(String cvodid) {
        cacheManager.removeCacheVideoIfNotCacheFinished(cvodid);
    }

    /**
     * Each instance starts its own HandlerThread here, and release quits it.
     */
    public CacheableYYPlayer(Context activity, Bundle bundle, SurfaceView surfaceView) {
        // Injection must run before anything uses playService, and cacheDir must be set before
        // VideoCacheManager.instance reads it.
        super(activity, bundle, surfaceView);
        playInfo = new PlayInfo();

        playIdPending = new AtomicBoolean();

        // The UI handler registration is undone by Cherry.removeUIHandler in release.
        Cherry.inject(this);
        Cherry.addUIHandler(this);

        cacheDir = DirConfig.getVideoCacheDir();
        cacheManager = VideoCacheManager.instance(cacheDir);

        // Each instance owns this thread; without release it keeps running.
        playThread = new HandlerThread("playHandlerThread");
        playThread.start();
        playHandler = new SafeDispatchHandler(playThread.getLooper()) {
        };
    }

    private SafeDispatchHandler playHandler;

    /**
     * Messages are handled before forwarding, so the caller always sees them after the cache and
     * stored pairs are updated.
     */
    @Override
    public final void handleMsg(BasePlayer.MsgParams msg) {
        if (msg == null) {
            return;
        }
        switch (msg.type) {
        // Stores the cvodid and url pair once: containsKey skips re-inserting a pair that is
        // already in the map.
        case 6:// type_play_end_playMode;
            // 单文件 ：播放完毕
            MLog.verbose("video-cache-CacheableYYPlayer", "play end to handleCacheEnd");
            if (playIdPending.get() && playInfo.cvodid != null && !urlByCvodId.containsKey(playInfo.cvodid)) {
                playService.insert(playInfo.cvodid, playInfo.url);
                urlByCvodId.put(playInfo.cvodid, playInfo.url);
            }
            break;
        // Dropping the pair makes the next playId for this id miss the map and query PlayService
        // again instead of reusing the URL.
        case 7: // type_play_error;
            if (playIdPending.get()) {
                playService.deleteById(playInfo.cvodid);
                urlByCvodId.remove(playInfo.cvodid);
            }
            break;
        // Writes d.length bytes at offset pos under the current url and cvodid; Bundle.getLong
        // returns 0 when "pos" is absent, so a chunk without it is written at offset 0.
        case 10:// HANDLERMSSAGE_TYPE_GET_DATA ：边下边播
            long pos = msg.bundle.getLong("pos");
            byte[] d = msg.bundle.getByteArray("data");
            if (pos >= 0 && d != null) {
                cacheManager.cacheVideo(playInfo.url, playInfo.cvodid, pos, d.length, d);
            }
            break;
        }

        if (messageListener != null) {
            messageListener.handleMsg(msg);
        }
    }

    private VideoCacheManager cacheManager;

    /**
     * Clearing the listener first keeps messages raised by stopPlay and releasePlayer from
     * reaching the caller; after this the instance cannot play again.
     */
    public final void release() {
        // ! 注意 这里先把监听置 null
        setOnMessageListener(null);
        MLog.info("video-cache-CacheableYYPlayer", "releasePlayer-------start");
        super.stopPlay();
        super.releasePlayer();
        MLog.info("video-cache-CacheableYYPlayer", "releasePlayer-------end");
        cacheManager.release();
        Cherry.removeUIHandler(this);
        playThread.quit();

        MLog.verbose("video-cache-CacheableYYPlayer", "releasePlayer curPlayInfo.cvodid = %s", playInfo.cvodid);
    }

    /**
     * Always re-registers this instance with the base player, whatever the argument; passing null
     * only stops forwarding.
     */
    @Override
    public final void setOnMessageListener(OnMessageListener listener) {
        MLog.verbose("video-cache-CacheableYYPlayer", " setOnMessageListener listener=%s", listener);
        messageListener = listener;
        super.setOnMessageListener(this);
    }

    /**
     * Uses fixed "mp4", quality 3 and VideoService.token; an empty id aborts, an empty url falls
     * through to playId, and otherwise the URL is played directly.
     */
    public final void playVideo(String id, String url) {

        String formate = "mp4";
        int quality = 3;
        String token = VideoService.token;

        MLog.info("video-cache-CacheableYYPlayer", "playId url=%s, cvodid=%s,format=%s,quality=%d", url, id,
                formate, quality);

        if (FP.empty(id)) {
            MLog.error("video-cache-CacheableYYPlayer", "playVideo_error because  cvoid is empty!");
            return;
        } else if (!FP.empty(url)) {
            playIdPending.set(false);
            // Example: bound "a" and new "b" give true, so cache for "a" is deleted before
            // playUrl; with "a" again nothing is deleted.
            boolean isChange = playInfo.cvodid != null && !id.equals(playInfo.cvodid);
            if (isChange) {
                MLog.verbose("video-cache-CacheableYYPlayer", "isChange playId  url = %s,cvodid=%s", url, id);
            }
            playInfo.tmpCvodid = id;
            playInfo.format = formate;
            playInfo.quality = quality;
            playInfo.token = token;
            playInfo.url = url;

            if (isChange) {
                deleteCache(playInfo.cvodid);
            }

            playUrl(url);
        } else {
            MLog.warn("video-cache-CacheableYYPlayer", "url is empty ,change to playId method!,cvoid=%s", id);
            playId(id, formate, quality, token);
        }
    }

    /**
     * A URL found in the static map is played at once; otherwise PlayService is queried and
     * playback waits for queryPlayUrlFromDB.
     */
    @Override
    public final void playId(String cvodid, String format, int quality, String token) {
        MLog.verbose("video-cache-CacheableYYPlayer", "playId cvodid=%s,format=%s,quality=%d", cvodid,
                format, quality);
        String url = urlByCvodId.get(cvodid);
        // Set before anything else, so end and error messages from this playback are handled as
        // the id route.
        playIdPending.set(true);
        boolean isChange = playInfo.cvodid != null && !playInfo.cvodid.equals(cvodid);
        if (isChange) {
            MLog.verbose("video-cache-CacheableYYPlayer", "isChange playId  url = %s,cvodid=%s", url, cvodid);
        }
        playInfo.tmpCvodid = cvodid;

        playInfo.format = format;
        playInfo.quality = quality;
        playInfo.token = token;

        if (isChange) {
            deleteCache(playInfo.cvodid);
        }

        if (FP.empty(url)) {
            MLog.verbose("video-cache-CacheableYYPlayer", "query url by cvodid=%s", cvodid);
            playService.query(cvodid);
        } else {
            MLog.verbose("video-cache-CacheableYYPlayer", "playUrl url = %s", url);
            playUrl(url);
        }
    }

    /**
     * changeUrl is true when no id is bound, or when the URL differs from the playing one and the
     * staged id differs from the bound one. Example: bound "a", staged "b", new URL gives true;
     * bound and staged both "a" gives false, so playInfo is kept.
     */
    @Override
    public final void playUrl(String url, boolean append) {

        final boolean changeUrl =
                BlankUtil.isBlank(playInfo.cvodid)
                        || !(url.equals(getPlayingUrl())
                                || playInfo.cvodid.equals(playInfo.tmpCvodid));
        if (changeUrl) {
            MLog.info("video-cache-CacheableYYPlayer", "resetPlayInfo begin playUrl = %s,id=%s", playInfo.url, playInfo.cvodid);
            playInfo.cvodid = playInfo.tmpCvodid;

            // Only http URLs rewrite playInfo: an empty staged id becomes the URL itself, and a
            // staged id that is itself a different http URL has its cache deleted and is replaced
            // by the URL.
            if (url.startsWith("http://")) {
                if (FP.empty(playInfo.cvodid)) {
                    playInfo.cvodid = url;
                } else {
                    boolean isUnknown = BlankUtil.isBlank(playInfo.cvodid)
                            || !playInfo.cvodid.startsWith("http://");
                    if (!isUnknown && !playInfo.cvodid.equals(url)) {
                        deleteCache(playInfo.cvodid);
                        playInfo.cvodid = url;
                    }
                }
                playInfo.url = url;
            }
            MLog.info("video-cache-CacheableYYPlayer", "resetPlayInfo end playUrl = %s,id=%s", playInfo.url, playInfo.cvodid);
        }

        // The entry is looked up again only when the bound id differs from the cached entry's id;
        // a blank id clears it.
        if (playInfo != null
                && (cacheEntry == null || !TextUtils.equals(cacheEntry.getId(), playInfo.cvodid))) {
            MLog.info("video-cache-CacheableYYPlayer", "queryCacheEntry cvodid=%s", playInfo.cvodid);
            String id = playInfo.cvodid;
            cacheEntry = BlankUtil.isBlank(id) ? null : cacheManager.getCacheEntry(id);
        }
        // An existing entry replaces the requested URL with its local cache path.
        if (cacheEntry != null) {
            url = cacheEntry.getCachePath();
            MLog.info("video-cache-CacheableYYPlayer", "queryCacheEntry getCachePath playUrl=%s", url);
        }

        // The scheme of the final URL picks cache mode 2 for http and 0 otherwise, so a cache path
        // always plays in mode 0.
        if (url.startsWith("http://")) {
            setCacheMode(2);
            usingLocalFile = false;
        } else {
            setCacheMode(0);
            usingLocalFile = true;
        }

        MLog.info("video-cache-CacheableYYPlayer", "playUrl = %s,id=%s", url, playInfo.cvodid);
        super.playUrl(url, append);
    }

    /**
     * A missing relation or URL falls back to the base playId with the staged parameters;
     * otherwise the pair is added to the map and played through playUrl.
     */
    @SuppressWarnings("unused")
    @UIHandler("queryPlayUrlFromDB")
    private void queryPlayUrlFromDB(VideoPlayRelation vpr) {
        MLog.verbose("video-cache-CacheableYYPlayer", "queryPlayUrlFromDB VideoPlayRelation=%s,mListenerProxy=%s", vpr, messageListener);
        if (vpr == null || vpr.getUrl() == null) {
            MLog.verbose("video-cache-CacheableYYPlayer", "queryPlayUrlFromDB, super.playId cvoid=%s", playInfo.tmpCvodid);
            super.playId(playInfo.tmpCvodid, playInfo.format, playInfo.quality, playInfo.token);
        } else {
            String url = vpr.getUrl();
            urlByCvodId.put(vpr.getCvoid(), url);
            MLog.verbose("video-cache-CacheableYYPlayer", "queryPlayUrlFromDB playUrl=%s,cvoid=%s", vpr.getUrl(), vpr.getCvoid());
            playUrl(url);
        }
    }

    /* 播放线程多播放的时候直接在播放线程开启播放 */
    HandlerThread playThread;
    /**
     * One StopAndRunTask is reused, so a post made while an earlier one is still queued replaces
     * the task that both runs will execute.
     */
    private StopAndRunTask pendingTask;

    /**
     * Stops base playback before running the task; a null task just stops.
     */
    private final class StopAndRunTask implements Runnable {
        public Runnable task;

        public StopAndRunTask(Runnable task) {
            this.task = task;
        }

        @Override
        public final void run() {
            CacheableYYPlayer.super.stopPlay();
            if (task != null) {
                task.run();
            }
        }
    }

    /**
     * Runs on playThread, so after release has quit that thread, posted tasks no longer run.
     */
    public final void postOnPlayThread(Runnable task) {
        if (pendingTask == null) {
            pendingTask = new StopAndRunTask(task);
        } else {
            pendingTask.task = task;
        }
        playHandler.post(pendingTask);
    }

    /**
     * Path of the entry resolved by the last playUrl, or null when none was found.
     */
    public final String getCachePath() {
        return cacheEntry != null ? cacheEntry.getCachePath() : null;
    }
}
