/*
 * Keeps a row's thumbnail and title views, stored as the row tag so recycled rows skip lookups.
 */
package com.melmetro.android.game.yopuzzle.ui;

import android.widget.ImageView;
import android.widget.TextView;

class SavedGameViewHolder {
	final SavedGameAdapter adapter;
	public ImageView thumbnail;
	public TextView title;

	SavedGameViewHolder(SavedGameAdapter adapter) {
		this.adapter = adapter;
	}
}
