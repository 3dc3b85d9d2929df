/*
 * Keeps two values in a private preferences file named rate_prompt, reading both once in the
 * constructor and writing them back only when save is called. The setters change memory alone, so
 * another instance built before save still reads the old values.
 */
package com.melmetro.android.game.yopuzzle.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The licence check's first hit time and back count, kept in SharedPreferences.
 */
public class RatePromptStore {
    private final SharedPreferences preferences;
    private long firstHitTime;
    private int backCount;

    public RatePromptStore(Context context) {
        preferences = context.getSharedPreferences("rate_prompt", Context.MODE_PRIVATE);
        firstHitTime = preferences.getLong("first_hit_time", 0L);
        backCount = preferences.getInt("back_count", 0);
    }

    public long getFirstHitTime() {
        return firstHitTime;
    }

    public void setFirstHitTime(long time) {
        firstHitTime = time;
    }

    public int getBackCount() {
        return backCount;
    }

    public void setBackCount(int count) {
        backCount = count;
    }

    public void save() {
        // commit writes synchronously, so a store constructed right after save reads the new pair.
        preferences.edit().putLong("first_hit_time", firstHitTime).putInt("back_count", backCount).commit();
    }
}
