package com.melmetro.android.game.yopuzzle.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder to display a single item of the album list
 */
class AlbumViewHolder {
	/**
	 * Cached child views of one row, stored as the row's tag.
	 */
	final AlbumAdapter owner;
	
	public ImageView icon;
	public TextView title;

	AlbumViewHolder(AlbumAdapter owner) {
		this.owner = owner;
	}
}
