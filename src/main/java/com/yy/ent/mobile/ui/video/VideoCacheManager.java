/*
 * Keeps a disk cache of video data that is downloaded piece by piece, with one JSON config file
 * per finished video. Writes, delayed removals and release all arrive as messages on one
 * background HandlerThread, which is started lazily and handled in order there. Bytes are handed
 * to a VideoCacheSaveEntry until onSaveFinished turns it into a persisted VideoCacheEntry. When
 * the cache directory grows past 100 MB, a delayed CacheCleanTask is posted that runs the cleanup
 * routine shrinkCache.
 */
package com.yy.ent.mobile.ui.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.yy.ent.cherry.ext.base.BasicConfig;
import com.yy.ent.cherry.ext.cache.StringDiskCache;
import com.yy.ent.cherry.ext.http.DiskCache;
import com.yy.ent.cherry.ext.util.SHAUtils;
import com.yy.ent.cherry.util.BlankUtil;
import com.yy.ent.cherry.util.SafeDispatchHandler;
import com.yy.ent.cherry.util.json.JsonParser;
import com.yy.ent.cherry.util.log.MLog;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class VideoCacheManager {
	private static final String TAG = "video-cache-VideoCacheManager";
	public static final int CACHE_MESSAGE_SAVE_DATA = 0x1000;
	public static final int CACHE_MESSAGE_REMOVE = 0x1001;
	public static final int CACHE_MESSAGE_RELEASE = 0x1002;
	/**
	 * 100 × 1024 × 1024 = 104,857,600 bytes, the size above which a cleanup is scheduled.
	 */
	static final long MAX_CACHE_SIZE = 100*1024*1024;
	/**
	 * Replaced by the constructor when a directory is given, and passed to each new
	 * VideoCacheSaveEntry as its root path.
	 */
	static String cacheRootPath = "YY" + File.separator + "video" + File.separator + "cache";
	/**
	 * Null until startCacheThread runs and again after stopCacheThread, so every sender checks it
	 * before use.
	 */
	protected Handler handler;
	/**
	 * Read and written only inside synchronized methods, so checks from caller threads see the
	 * value set on start and stop.
	 */
	private boolean handlerReady;
	File cacheDir;
	StringDiskCache configCache;
	/**
	 * Finished entries keyed by cache key; a save message whose key is already here is dropped.
	 */
	Map<String, VideoCacheEntry> cacheEntries;
	/**
	 * Copy-on-write, so the release loop can remove entries while iterating over the same list
	 * without a ConcurrentModificationException.
	 */
	List<VideoCacheSaveEntry> cachingEntries;
	private static VideoCacheManager instance;
	/**
	 * 清理缓存时保留的尺寸比例，清理到低于该比例为止
	 */
	float shrinkThreshold = 0.2F;
	private HandlerThread handlerThread;
	

	/**
	 * Get default instance
	 */
	public static VideoCacheManager getInstance(String cacheDir) {
		// The argument only matters on the first call; later calls return the existing instance
		// whatever directory they pass.
		if (instance == null) {
			instance = new VideoCacheManager(cacheDir);
		}
		return instance;
	}
	
	private VideoCacheManager(String cacheDir) {
		if(cacheDir != null) {
			cacheRootPath = cacheDir;
		}
		this.cacheDir = DiskCache.getCacheDir(BasicConfig.getInstance().getAppContext(), cacheDir);
		// The config store lives in the same directory as the video files, so directory size
		// counts both.
		configCache = StringDiskCache.openCache(this.cacheDir, 100*1024*1024);
		cachingEntries = new CopyOnWriteArrayList<VideoCacheSaveEntry>();
		cacheEntries = new HashMap<String, VideoCacheManager.VideoCacheEntry>();
		MLog.info(TAG, "videoCacheDir=" + this.cacheDir);
		
	}

	public static class VideoCacheEntry implements Serializable {
		public String id;
		/**
		 * 原链接地址
		 */
		public String mUrl;
		public String mCachePath;
		public String mChecksum;
		
		/**
		 * Rejects the entry if any of the four fields is blank, so a built entry always has a
		 * usable path for delete and size.
		 */
		public VideoCacheEntry(String url, String cvoid, String cachePath, String checksum) {
			this.id = cvoid;
			mUrl = url;
			mCachePath = cachePath;
			mChecksum = checksum;
			if (BlankUtil.isBlank(mUrl) || BlankUtil.isBlank(id) || BlankUtil.isBlank(mCachePath) || BlankUtil.isBlank(mChecksum)) {
				throw new IllegalArgumentException("url or cachePaht or checksum can not be null");
			}
		}
		
		public String getId() {
			return id;
		}
		
		/**
		 * 视频原链接地址
		 */
		public String getUrl() {
			return mUrl;
		}

		/**
		 * Get cache path
		 */
		public String getCachePath() {
			return mCachePath;
		}
		
		/**
		 * 当前视频资源的校验和
		 */
		public String getChecksum() {
			return mChecksum;
		}
		
		public boolean deleteCacheFile() {
			File file = new File(mCachePath);
			return file.delete();
		}
		
		public long getCacheFileSize() {
			File file = new File(mCachePath);
			// Reports 0 for a missing file, so shrink accounting subtracts nothing for it.
			return file.exists() == false ? 0 : file.length();
		}
	}
	
	/**
	 * Load VideoCache entry
	 */
	public final VideoCacheEntry loadCacheEntry(String url) {
		VideoCacheEntry entry = null;
		// A blank URL produces the name "null.config" rather than an empty string.
		String fileName = getConfigFileName(url);
		if(BlankUtil.isBlank(fileName)) {
			return null;
		}
		
		try {
			String json = configCache.getRaw(fileName);
			if(BlankUtil.isBlank(json) == false) {
				entry = JsonParser.parseJsonObject(json, VideoCacheEntry.class);
			}
			
			/**
			 * Load entry fail, delete cache file
			 */
			if(isCacheFileExist(entry) == false) {
				entry.deleteCacheFile();
				configCache.clearCache(fileName);
				// Config file and in-memory entry are both dropped, so a stale config is not
				// returned again.
				cacheEntries.remove(url);
				
				entry = null;
			}
			
		} catch (IOException e) {
		} catch (Exception e) {
		}

		return entry;
	}
	
	private static boolean isCacheFileExist(VideoCacheEntry entry) {
		if(BlankUtil.isBlank(entry) == true) {
			return false;
		}
		
		File file = new File(entry.getCachePath());
		return file.exists();
	}
	
	private static String getConfigFileName(String url) {
		StringBuilder sb = new StringBuilder();
		// The config name is the SHA-1 of the key plus ".config", which keeps arbitrary URLs or
		// keys valid as file names.
		sb.append(BlankUtil.isBlank(url) ? null : SHAUtils.getSHA1(url)).append(".config");
		return sb.toString();
	}
	
	/***************************** 下载缓存入口******************************/
	public final void saveVideoData(String url, String cacheKey, long pos, int len, byte[] data) {
		if(BlankUtil.isBlank(url) || BlankUtil.isBlank(cacheKey)) {
			return;
		}
		
		// Lazily starts the worker so the first chunk of data can be queued.
		if(isHandlerReady() == false) {
			startCacheThread();
		}
		
		Message msg = Message.obtain();
		msg.what = CACHE_MESSAGE_SAVE_DATA;
		Bundle data2 = new Bundle();
		data2.putString("url", url);
		data2.putString("id", cacheKey);
		data2.putLong("pos", pos);
		data2.putInt("len", len);
		// Each chunk travels in its own Bundle; the handler reads back the same five keys.
		data2.putByteArray("data", data);
		msg.setData(data2);
		if(handler != null) {
			handler.sendMessage(msg);
		}
	}
	
	protected final void postTask(Runnable r) {
		if(handler != null) {
			handler.post(r);
		}
	}
	

	/**
	 * Unlike saving, this does not start the thread; with no handler the request is silently
	 * dropped.
	 */
	public final void scheduleRemoveUnfinished(String cvoId) {
		MLog.verbose(TAG, "removeCacheVideoIfNotCacheFinished cvoid = %s", cvoId);
		if(BlankUtil.isBlank(cvoId) == false) {
			Message msg = Message.obtain();
			msg.what = CACHE_MESSAGE_REMOVE;
			msg.obj = cvoId;
			// 延时去除未完成的视频缓存
			if(handler != null) {
				// The 500 ms delay lets save messages already queued for this key run first, since
				// the handler processes messages in order.
				handler.sendMessageDelayed(msg, 500);
			}
		}
	}

	private void removeUnfinishedEntry(VideoCacheSaveEntry entry) {
		VideoCacheSaveEntry.SaveState state = entry.getState();
		MLog.info(TAG, "removeCacheVideoIfNotCacheFinishedInternal : id = %s,saveState = %s", entry.getCacheKey(), state);
		// Only an entry still in CACHING is cancelled and dropped; entries in other states stay in
		// the list.
		if (state == VideoCacheSaveEntry.SaveState.CACHING) {
			entry.cancel();
			removeSaveEntry(entry);
		}
	}

	private synchronized boolean isHandlerReady() {
		return handlerReady;
	}

	private synchronized void startCacheThread() {
		if (handlerThread == null) {
			handlerThread = new HandlerThread("CacheThread");
			handlerThread.start();
			handler = new SafeDispatchHandler(handlerThread.getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case CACHE_MESSAGE_SAVE_DATA: {

						Bundle data = msg.getData();
						String url = data.getString("url");
						String cacheKey = data.getString("id");

						long pos = data.getLong("pos");
						int len = data.getInt("len");
						byte[] rawBuff = data.getByteArray("data");
						// Data for a video that has already finished is ignored, so a completed
						// file is not reopened.
						if (cacheEntries.containsKey(cacheKey)) {
							return;
						}

						VideoCacheSaveEntry entry = findSaveEntry(cacheKey);
						if(entry == null) {
							// A new entry fetches its header once, then joins the caching list so
							// later chunks for the same key find it.
							entry = new VideoCacheSaveEntry(VideoCacheManager.this, url, cacheKey, cacheRootPath);
							MLog.verbose(TAG, "createVideoCacheSaveEntry entry = %s", entry);
							entry.fetchHeader();
							cachingEntries.add(entry);
						}
						
						VideoCacheSaveEntry.SaveState saveState = entry.getState();
						// A chunk is appended only for an IDEL or CACHING entry with a
						// non-negative position, a positive length and a buffer.
						if ((saveState == VideoCacheSaveEntry.SaveState.IDEL || saveState == VideoCacheSaveEntry.SaveState.CACHING) && (pos >= 0 && len > 0)
								&& rawBuff != null) {
							entry.addVideoBuffer(pos, len, rawBuff);
						}
						break;
					}
					case CACHE_MESSAGE_REMOVE: {
						// 删除未完成的视频缓存
						String cvoid = (String) msg.obj;
						VideoCacheSaveEntry findEntry = findSaveEntry(cvoid);
						if (findEntry != null) {
							removeUnfinishedEntry(findEntry);
						}
						break;
					}
					case CACHE_MESSAGE_RELEASE: {
						MLog.verbose(TAG, "release video cache begin");
						// Quitting the looper lets this message finish; messages still queued are
						// not run, and later sends do nothing until a save restarts the thread.
						stopCacheThread();

						MLog.info(TAG, "removeNotCacheFinishedInternal ");
						for (VideoCacheSaveEntry entry : cachingEntries) {
							removeUnfinishedEntry(entry);
						}

						cachingEntries.clear();
						cacheEntries.clear();
						MLog.verbose(TAG, "release video cache end");
						break;
					}
					}
				}
			};
			handlerReady = true;
		}
	}
	
	/**
	 * Clears the handler along with the thread so senders skip sending instead of posting to a
	 * dead looper.
	 */
	final synchronized void stopCacheThread() {
		if (handlerThread != null) {
			handlerThread.quit();
			handlerThread = null;
			handler = null;
			handlerReady = false;
		}
	}

	
	final void onSaveFinished(VideoCacheSaveEntry entry) {
		// The redirect URL of the save entry is stored as the checksum field of the persisted
		// entry.
		VideoCacheEntry cacheEntry = new VideoCacheEntry(entry.getUrl(), entry.getCacheKey(), entry.getSavePath(), entry.getRedirectUrl());
		if(BlankUtil.isBlank(cacheEntry) == false) {
			// The config is named from the cache key, which getCacheEntry later takes as the
			// config file name.
			configCache.putText(getConfigFileName(cacheEntry.getId()), JsonParser.toJson(cacheEntry));
		}
		removeSaveEntry(entry);
		cacheEntries.put(entry.getCacheKey(), cacheEntry);

		// Walks the whole cache directory on every finished save.
		boolean needShrink = getRootDirSize() > MAX_CACHE_SIZE;
		if(needShrink) {
			// 缓存空间满则清理部分缓存
			if(isHandlerReady() == false) {
				startCacheThread();
			}
			// Cleanup is posted 2 s later on the worker thread rather than run inside this call.
			handler.postDelayed(new CacheCleanTask(this), 2000);
		}
		MLog.info(TAG, "finishSaveVideoCache : entry = %s \n  entry.url = %s, entry.savePath = %s \n entry.checksum = %s, mCachingEntryList.size = %d", entry.toString(), entry.getUrl(), entry.getSavePath(), entry.getRedirectUrl(), cachingEntries.size());
	}

	private void removeSaveEntry(VideoCacheSaveEntry entry) {
		boolean ret = cachingEntries.remove(entry);
		MLog.verbose(TAG, "removeVideoCacheSaveEntryFromList ret = %b, entry = %s, mCachingEntryList.size = %d, mCachingEntryList = %s", ret, entry, cachingEntries.size(), cachingEntries);
	}

	final VideoCacheSaveEntry findSaveEntry(String cacheKey) {
		for (VideoCacheSaveEntry entry : cachingEntries) {
			if (TextUtils.equals(entry.getCacheKey(), cacheKey)) {
				return entry;
			}
		}
		return null;
	}
	
	/**
	 * Any failure during the walk, such as an unreadable directory, is logged and reported as size
	 * 0.
	 */
	final long getRootDirSize() {
		long dirSzie = 0;
		try {
			dirSzie = calculateDirSize(cacheDir);
		} catch (Exception e) {
			MLog.error(TAG, "getRootDirSzie error", e);
		}
		
		return dirSzie;
	}
	

	/**
	 * The id here is a config file name as found on disk, not a URL; it is the key under which
	 * configCache stored the text.
	 */
	final VideoCacheEntry getCacheEntry(String id) {
		VideoCacheEntry entry = null;
		if(BlankUtil.isBlank(id) == false) {
			try {
				String json = configCache.getRaw(id);
				if(BlankUtil.isBlank(json) == false) {
					entry = JsonParser.parseJsonObject(json, VideoCacheEntry.class);
				}
				
				/**
				 * Load entry fail, delete cache file
				 */
				if(isCacheFileExist(entry) == false) {
					// The config and map entry are cleared only when the video file could actually
					// be deleted.
					if(entry.deleteCacheFile()) {
						configCache.clearCache(id);
						cacheEntries.remove(entry .getId());
					}
					
					entry = null;
				}
				
			} catch (IOException e) {
				MLog.error(TAG, "getCacheEntry error ", e);
			} catch (Exception e) {
				MLog.error(TAG, "getCacheEntry error ", e);
			}
		}

		return entry;
	}

	/**
	 * 缓存超出上限时先删除无配置的视频文件，再按顺序删除缓存直到低于保留比例
	 */
	final void shrinkCache() {
		MLog.verbose(TAG, "shrinkCache ");
		long totalSize = getRootDirSize();
		MLog.verbose(TAG, "Total size %d", totalSize);
		// Checked again because the size may have fallen between scheduling and running.
		if (totalSize < MAX_CACHE_SIZE) {
			return;
		}

		File[] configFiles = cacheDir.listFiles(new ConfigFileFilter(this));
		// listFiles returns null when the directory cannot be listed; the whole directory is then
		// wiped.
		if (configFiles == null) {
			MLog.verbose(TAG, "shrinkCache but config file size is 0, remove all cache video file");
			File[] allFiles = cacheDir.listFiles();
			if (allFiles != null) {
				for (File file : allFiles) {
					file.delete();
				}
			}
			MLog.verbose(TAG, "shrinkCache after delete all file , rootdir size = %d", getRootDirSize());
			return;
		}

		MLog.verbose(TAG, "Pruning old cache entries.");
		long startTime = SystemClock.elapsedRealtime();
		// Maps each readable config file name to its video path; only these paths survive the next
		// pass.
		Map<String, String> validPaths = new HashMap<String, String>();
		for (File file : configFiles) {
			VideoCacheEntry entry = getCacheEntry(file.getName());
			MLog.verbose(TAG, "file.getName = %s, entry = %s", file.getName(), entry);
			if (entry != null) {
				validPaths.put(file.getName(), entry.getCachePath());
			}
		}
		File[] videoFiles = cacheDir.listFiles(new VideoFileFilter(this));
		if (videoFiles != null) {
			for (File file : videoFiles) {
				// Video files whose absolute path is not referenced by a readable config are
				// deleted.
				if (!validPaths.containsValue(file.getAbsolutePath())) {
					file.delete();
				}
			}
		}
		totalSize = getRootDirSize();
		MLog.verbose(TAG, "shrinkCache after shrinkInvalidVideoFile , rootdir size = %d", totalSize);

		// The threshold is 0.2 × 104,857,600 = 20,971,520 bytes.
		if (totalSize < MAX_CACHE_SIZE * shrinkThreshold) {
			return;
		}

		File[] shrinkFiles = cacheDir.listFiles(new ShrinkConfigFileFilter(this));
		if (shrinkFiles == null) {
			MLog.verbose(TAG, "shrinkCache but has not configs");
			return;
		}
		CacheFileComparator comparator = new CacheFileComparator(this);
		// Arrays.asList wraps the array directly, so sorting the list reorders the files in the
		// comparator's order.
		List<File> sortedFiles = Arrays.asList(shrinkFiles);
		Collections.sort(sortedFiles, comparator);
		int count = 0;
		for (File file : sortedFiles) {
			long videoSize = 0;
			long configSize = 0;
			VideoCacheEntry entry = getCacheEntry(file.getName());
			if (entry != null) {
				configSize = file.length();
				videoSize = entry.getCacheFileSize();
				if (entry.deleteCacheFile()) {
					configCache.clearCache(file.getName());
					cacheEntries.remove(entry.getId());
				} else {
					entry = null;
				}
			}
			MLog.verbose(TAG, "shrinkCache deleteCacheEntry = %s", entry);
			if (entry != null) {
				// The running total is lowered by the measured sizes instead of walking the
				// directory again; e.g. 30,000,000 bytes minus two entries of 5,000,000 each gives
				// 20,000,000, below the threshold, so the loop stops after count reaches 2.
				totalSize = totalSize - configSize - videoSize;
			} else {
				MLog.verbose(TAG, "Could not delete cache entry for filename=%s", file.getAbsolutePath());
			}
			count++;
			// Stops as soon as the estimate drops under 20% of the maximum, even if more files
			// remain.
			if (totalSize < MAX_CACHE_SIZE * shrinkThreshold) {
				break;
			}
		}
		MLog.verbose(TAG, "Shrink %d files, %d bytes remain, %d ms", count, totalSize, SystemClock.elapsedRealtime() - startTime);
	}
	
	private static long calculateDirSize(File file) throws Exception{
        long size = 0;
        File flist[] = file.listFiles();
        // A directory that cannot be listed throws here, and getRootDirSize turns that into 0.
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + calculateDirSize(flist[i]);
            } else {
                size = size + flist[i].length();
            }
        }
        return size;
    }
	
	
	/**
	 * Release runs on the worker thread after data messages already queued, and does nothing if
	 * the thread is not running.
	 */
	public final void releaseCache() {
		Message msg = Message.obtain();
		msg.what = CACHE_MESSAGE_RELEASE;
		if(handler != null) {
			handler.sendMessage(msg);
		}
	}
}
