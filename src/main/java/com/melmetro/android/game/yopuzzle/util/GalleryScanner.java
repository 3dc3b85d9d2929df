/*
 * Reads the external images of the media store. getBuckets groups every image row by bucket id
 * into type 3 gallery items with counts, and getImagePaths lists one bucket's file paths from an
 * offset, up to a count. Both sort by the DATA column, so picture n of a bucket stays the same
 * between calls while the store is unchanged; GamePanel relies on that to load level n.
 */
package com.melmetro.android.game.yopuzzle.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;

import com.melmetro.android.game.yopuzzle.GalleryItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The device's albums (media store buckets) and their pictures, ordered by file path.
 */
public class GalleryScanner {

    /**
     * One GalleryItem (type 3) a bucket, with its image count; null when the media store does not answer.
     */
    public static ArrayList<GalleryItem> getBuckets(ContentResolver resolver) {
        Cursor c = resolver.query(Media.EXTERNAL_CONTENT_URI,
                new String[] { Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME }, null, null, Media.DATA);
        // A null cursor gives null, not an empty list, so callers must check both.
        if (c == null) return null;
        // LinkedHashMap keeps buckets in the order they first appear in path order.
        LinkedHashMap<String, GalleryItem> buckets = new LinkedHashMap<String, GalleryItem>();
        while (c.moveToNext()) {
            GalleryItem item = buckets.get(c.getString(0));
            if (item == null) {
                // A bucket is made on its first row with count 0 and then counted on every row,
                // including that first one.
                item = new GalleryItem(c.getString(0), c.getString(1), 0, 3, null);
                buckets.put(item.id, item);
            }
            item.imageCount++;
        }
        c.close();
        return new ArrayList<GalleryItem>(buckets.values());
    }

    /**
     * The path of the bucket's first picture, null when it has none. type is not used.
     */
    public static String getThumbnailPath(ContentResolver resolver, String bucketId, int type) {
        ArrayList<String> paths = getImagePaths(resolver, bucketId, 0, 1);
        return paths == null || paths.isEmpty() ? null : paths.get(0);
    }

    /**
     * The bucket's picture paths from offset on, at most count of them (0 = all).
     */
    public static ArrayList<String> getImagePaths(ContentResolver resolver, String bucketId, int offset, int count) {
        Cursor c = resolver.query(Media.EXTERNAL_CONTENT_URI, new String[] { Media.DATA },
                Media.BUCKET_ID + " = ?", new String[] { bucketId }, Media.DATA);
        if (c == null) return null;
        ArrayList<String> paths = new ArrayList<String>();
        // An offset past the end moves nowhere and gives an empty list, not null.
        if (c.moveToPosition(offset)) {
            do {
                // A count of 0 never stops the loop early, so every path from offset on is read;
                // e.g. offset 2 and count 1 return only the third path.
                paths.add(c.getString(0));
            } while ((count == 0 || paths.size() < count) && c.moveToNext());
        }
        c.close();
        return paths;
    }
}
