/*
 * Counts a gallery's pictures and, for a server album, how many of them already sit in the image
 * cache. It does this by building each picture's address and checking for the cache file named
 * from that address. get is the only place the counts are filled; isFullyCached and the getters
 * only read them afterwards.
 */
package com.melmetro.android.game.yopuzzle.stats;

import android.content.Context;

import com.melmetro.android.game.yopuzzle.GalleryItem;
import com.melmetro.android.game.yopuzzle.R;
import com.melmetro.android.game.yopuzzle.util.ImageFileCache;

/**
 * How many pictures of a gallery are at hand. Only a server album (type 2) has pictures that may
 * not be cached yet.
 */
public class GameStats {
    private int cachedCount;
    private int totalCount;

    /**
     * The address of picture n (1-based) of a server album.
     */
    public static String getPictureUrl(Context context, GalleryItem gallery, int n) {
        // GamePanel.loadLevel downloads through this same address with ImageFileCache, so the file
        // checked in get is the one a download leaves behind.
        return context.getString(R.string.server_url) + "/albums/" + gallery.id + "/" + n + ".jpg";
    }

    public static GameStats get(Context context, GalleryItem gallery) {
        GameStats stats = new GameStats();
        stats.totalCount = gallery.imageCount;
        stats.cachedCount = gallery.imageCount;
        // Other types keep cachedCount equal to totalCount, so they always count as fully cached;
        // for type 2 each picture from 1 to imageCount is checked on disk, e.g. imageCount 5 with
        // files for pictures 1 and 3 gives 2 of 5.
        if (gallery.type == 2) {
            stats.cachedCount = 0;
            for (int i = 1; i <= gallery.imageCount; i++) {
                if (ImageFileCache.getCacheFile(context, getPictureUrl(context, gallery, i), ".jpg").exists())
                    stats.cachedCount++;
            }
        }
        return stats;
    }

    public boolean isFullyCached() {
        // With imageCount 0 both counts are 0, so an empty gallery counts as fully cached.
        return cachedCount >= totalCount;
    }

    public int getCachedCount() {
        return cachedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
