/*
 * Wraps Android's Base64 to give output on a single line.
 */
package com.melmetro.android.game.yopuzzle.util;

import android.util.Base64;

public class Base64Encoder {
    /**
     * Base64 without line breaks.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
