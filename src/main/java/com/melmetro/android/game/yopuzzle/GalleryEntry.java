/*
 * Sent as a message's object to YoPuzzle, which plays it with its own config or keeps it until the
 * custom game is played.
 */
package com.melmetro.android.game.yopuzzle;

/**
 * What to play: a gallery, the way in (mode 0 album, 1 master challenge, 2 bottle), the 1-based
 * picture to start at (0 = the first) and, for challenges and bottles, the board.
 */
public class GalleryEntry {
    public GalleryItem gallery;
    public int mode;
    public int index;
    public BoardConfig config;
}
