/*
 * Keeps decoded bitmaps keyed by path in an LruCache, which drops the least recently used entries
 * once their total size passes the budget; clear empties it.
 */
package com.melmetro.android.game.yopuzzle.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded thumbnails by path, within an eighth of the heap (sizes counted in KB).
 */
public class ThumbnailCache {
    /**
     * The budget and sizeOf both count kilobytes. For example, a 256 MB heap gives 32768 KB, which
     * holds about 81 bitmaps of 320 x 320 ARGB_8888 at 400 KB each.
     */
    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount() / 1024;
        }
    };

    public Bitmap get(String path) {
        return cache.get(path);
    }

    public void put(String path, Bitmap bitmap) {
        cache.put(path, bitmap);
    }

    public void clear() {
        cache.evictAll();
    }
}
