/*
 * Lazily created singleton that holds the IM image disk cache and the voice cache directory. init
 * must run before the getters. It builds and initializes a DiskCache in the directory for cacheKey
 * and records the directory for cacheSoundKey. Before init, getImageCache returns null.
 */
package com.yy.ent.cherry.ext.richtext.media;

import com.yy.ent.cherry.ext.base.BasicConfig;
import com.yy.ent.cherry.ext.http.Cache;
import com.yy.ent.cherry.ext.http.DiskCache;
import com.yy.ent.cherry.util.log.MLog;

import java.io.File;

public class ImCacheSetting {
	
	protected static ImCacheSetting mInstance = null;
	protected File mVoiceCacheDirFile;
	protected Cache mCache;
	
	protected ImCacheSetting(){}

	public synchronized static ImCacheSetting instance() {
		if (mInstance == null) {
			mInstance = new ImCacheSetting();

		}
		return mInstance;
	}

	public void init(String cacheKey, String cacheSoundKey) {
		File cacheDir = DiskCache.getCacheDir(BasicConfig.getInstance().getAppContext(), cacheKey);
		MLog.verbose(this, "Init Image Filter, cache = %s", cacheDir);
		mCache = new DiskCache(cacheDir, Integer.MAX_VALUE, 1.0f);
		mCache.initialize();
		mVoiceCacheDirFile = DiskCache.getCacheDir(BasicConfig.getInstance().getAppContext(), cacheSoundKey);
	}
	
	public Cache getImageCache() {
		return this.mCache;
	}
	
	/**
	 * Creates the voice directory on demand. Returns null, after logging, when the directory is
	 * absent and mkdirs fails.
	 */
	public File getVoiceCacheDirFile() {
		if (!mVoiceCacheDirFile.exists()
				&& !mVoiceCacheDirFile.mkdirs()) {
			MLog.error(this, "create voice cache dir failed");
			return null;
		}
		return mVoiceCacheDirFile;
	}

}
