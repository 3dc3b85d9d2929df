/*
 * One grid corner's position in board pixels, plus the tabs and shifts of its two outgoing edges,
 * shared by the pieces meeting there.
 */
package com.melmetro.android.game.yopuzzle;

/**
 * A corner of the piece grid. tabX and shiftX describe the horizontal edge to its right, tabY and
 * shiftY the vertical edge below it: tab -1, 0 (straight) or +1, shift along that edge's axis.
 */
public class EdgeOffset {
    public float x;
    public float y;
    public int tabX;
    public int tabY;
    public float shiftX;
    public float shiftY;
}
