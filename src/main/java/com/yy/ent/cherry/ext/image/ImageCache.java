/*
 * In-memory LRU of BitmapDrawables whose capacity is counted in bitmap bytes. It keeps the cached
 * flag of RecycleDrawable entries in step with whether they are in the map.
 */
package com.yy.ent.cherry.ext.image;

import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * 图片内存缓存，按位图字节数计容量
 */
public class ImageCache {

    private final LruCache<String, BitmapDrawable> mMemoryCache;

    public ImageCache(int maxBytes) {
        mMemoryCache = new LruCache<String, BitmapDrawable>(maxBytes) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Every entry weighs at least 1, so even a drawable with no bitmap counts toward
                // the limit.
                if (value.getBitmap() == null) {
                    return 1;
                }
                return Math.max(1, value.getBitmap().getByteCount());
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue,
                                        BitmapDrawable newValue) {
                // Runs on eviction, removal, replacement under the same key and evictAll, so the
                // flag drops whenever a drawable leaves the map.
                if (oldValue instanceof RecycleDrawable) {
                    ((RecycleDrawable) oldValue).setIsCached(false);
                }
            }
        };
    }

    public void addBitmapToCache(String key, BitmapDrawable drawable) {
        if (key == null || drawable == null) {
            return;
        }
        // The entry is flagged before insertion; if the put evicts other entries, only their flags
        // are cleared.
        if (drawable instanceof RecycleDrawable) {
            ((RecycleDrawable) drawable).setIsCached(true);
        }
        mMemoryCache.put(key, drawable);
    }

    public BitmapDrawable getBitmapFromMemCache(String key) {
        if (key == null) {
            return null;
        }
        return mMemoryCache.get(key);
    }

    public void clear() {
        mMemoryCache.evictAll();
    }
}
