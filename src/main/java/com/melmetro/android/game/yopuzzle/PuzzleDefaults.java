/*
 * Side-length bounds, 3 to 10, that CustomGamePanel wraps piece counts between.
 */
package com.melmetro.android.game.yopuzzle;

public class PuzzleDefaults {
	public static int minSize = 3;
	public static int maxSize = 10;

    public static boolean isEnabled() {
		return true;
	}
}
