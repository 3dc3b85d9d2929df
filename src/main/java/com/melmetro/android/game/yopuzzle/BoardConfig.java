/*
 * Carries one game's board settings. The empty constructor keeps the defaults (random shape, 3 by
 * 3, user orientation) for callers such as SavedGameData.load to overwrite field by field. The
 * other constructor sizes the board from a level or takes a custom size.
 */
package com.melmetro.android.game.yopuzzle;

import android.content.pm.ActivityInfo;

/**
 * The board of one game. shape: -1 random, 0 square pieces, 1..40 tab shapes. type: 2 custom size;
 * 0 and 1 size the board from the level. mode: the game mode (R.array.game_mode).
 */
public class BoardConfig {
    public int shape = -1;
    public int rotation;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_USER;
    public int columns = 3;
    public int rows = 3;
    public int randomRotation;
    public int mode;
    public int type;
    public int background;

    public BoardConfig() {
    }

    public BoardConfig(int level, int challengeType, int customWidth, int customHeight,
            int sound, int bgTheme, int toolTheme, int autoRotate) {
        this.type = challengeType;
        // Only type 2 uses the custom width and height as given; every other type ignores them and
        // sizes from the level.
        if (challengeType == 2) {
            this.columns = customWidth;
            this.rows = customHeight;
        } else {
            // A square board that grows by one cell per level, from PuzzleDefaults.minSize at
            // level 1 up to PuzzleDefaults.maxSize: level 2 gives minSize + 1 columns and rows,
            // and any level whose sum passes maxSize gives maxSize.
            this.columns = Math.min(PuzzleDefaults.minSize + level - 1, PuzzleDefaults.maxSize);
            this.rows = this.columns;
        }
        this.randomRotation = autoRotate;
        this.background = bgTheme;
    }
}
