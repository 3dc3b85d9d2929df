/*
 * Plain data for one row of the album list that the adapter draws.
 */
package com.melmetro.android.game.yopuzzle.ui;

class AlbumItem {
	public int position;
	public int kind; // 0-back, 1-gallery, 2-image
	public String title, iconPath;
	public Object tag;
	final GalleryPanel owner;
	
	AlbumItem(GalleryPanel owner) {
		this.owner = owner;
	}
}
