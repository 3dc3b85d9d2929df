/*
 * Plain holder for one album's icon, texts, numeric string id and sort order.
 */
package com.melmetro.android.game.yopuzzle;

import android.graphics.Bitmap;

class AlbumInfo {
    final GameActivity owner;
    public Bitmap icon;
    public String title;
    public String id;
    public String description;
    public int sortOrder;

    AlbumInfo(GameActivity owner) {
        this.owner = owner;
    }
}
