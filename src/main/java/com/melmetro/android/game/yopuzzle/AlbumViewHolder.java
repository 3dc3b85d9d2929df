/*
 * Keeps one album tile's icon and text views, stored as the tile's tag for reuse.
 */
package com.melmetro.android.game.yopuzzle;

import android.widget.ImageView;
import android.widget.TextView;

class AlbumViewHolder {
    final AlbumAdapter adapter;
    public ImageView icon;
    public TextView title;
    public TextView description;

    AlbumViewHolder(AlbumAdapter adapter) {
        this.adapter = adapter;
    }
}
