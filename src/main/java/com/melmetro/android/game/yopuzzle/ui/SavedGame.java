/*
 * Holds one saved-game row: loaded data, an optional decoded thumbnail and the display label.
 */
package com.melmetro.android.game.yopuzzle.ui;

import android.graphics.Bitmap;

import com.melmetro.android.game.yopuzzle.SavedGameData;

class SavedGame {
	final SavedGamesPanel panel;
	public SavedGameData game;
	public Bitmap thumbnail;
	public String label;

	SavedGame(SavedGamesPanel panel) {
		this.panel = panel;
	}
}
