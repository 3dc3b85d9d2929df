/*
 * Mirrors app settings held in the default SharedPreferences as public fields. load copies the
 * stored values into the fields and bumps a persisted run counter; each setter commits its key
 * first and then updates the matching field, so field and storage agree after the call.
 * getInstance hands out one lazily created shared instance built from the first context it
 * receives.
 */
package com.melmetro.android.game.yopuzzle;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PuzzleDataStore {
    private static PuzzleDataStore instance = null;

    private SharedPreferences preferences;

    /**
     * Until load runs these hold Java defaults, except the two initialised below; columnCount,
     * sortOrder, zoomScale and hintsEnabled are neither read by load nor written by any setter
     * here.
     */
    public boolean soundEnabled, musicEnabled;
    public boolean savePictureEnabled, setWallpaperEnabled;
    public boolean bannerAdEnabled;
    public boolean hintsEnabled = true;
    public boolean jigsawSort = false;
    public int columnCount, sortOrder;
    public float zoomScale;
    public long runCount;
    public boolean ratedGame;
    public String masterName;
    public int screenMode;

    public PuzzleDataStore(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Once the instance exists, the context passed on later calls is ignored.
     */
    public static PuzzleDataStore getInstance(Context context) {
        if (instance == null) {
            instance = new PuzzleDataStore(context);
        }
        return instance;
    }

    public void load() {
        soundEnabled = preferences.getBoolean("enable_sound", true);
        musicEnabled = preferences.getBoolean("enable_music", true);
        this.savePictureEnabled = preferences.getBoolean("enable_save_picture", true);
        this.setWallpaperEnabled = preferences.getBoolean("enable_set_wallpaper", true);
        this.bannerAdEnabled = preferences.getBoolean("enable_banner_ad", true);
        this.jigsawSort = preferences.getBoolean("enable_jigsaw_sort", false);
        this.ratedGame = preferences.getBoolean("rated_game", false);
        this.masterName = preferences.getString("master_name", "");
        // screen_mode defaults to 0, which isValidScreenMode rejects.
        this.screenMode = preferences.getInt("screen_mode", 0);

        // increase run count
        this.runCount = preferences.getLong("run_count", 1L);
        incrementRunCount();
    }

    public void incrementRunCount() {
        this.runCount++;
        saveLong("run_count", this.runCount);
    }

    public void setSavePictureEnabled(boolean enabled) {
        saveBoolean("enable_save_picture", enabled);
        this.savePictureEnabled = enabled;
    }

    public void setSetWallpaperEnabled(boolean enabled) {
        saveBoolean("enable_set_wallpaper", enabled);
        this.setWallpaperEnabled = enabled;
    }

    public void setScreenMode(int mode) {
        saveInt("screen_mode", mode);
        this.screenMode = mode;
    }

    public void setMusicEnabled(boolean enabled) {
        saveBoolean("enable_music", enabled);
        this.musicEnabled = enabled;
    }

    public void setSoundEnabled(boolean enabled) {
        saveBoolean("enable_sound", enabled);
        this.soundEnabled = enabled;
    }

    public void setBannerAdEnabled(boolean enabled) {
        saveBoolean("enable_banner_ad", enabled);
        this.bannerAdEnabled = enabled;
    }

    public void setJigsawSort(boolean value) {
        saveBoolean("enable_jigsaw_sort", value);
        this.jigsawSort = value;
    }

    public void setRatedGame(boolean value) {
        saveBoolean("rated_game", value);
        this.ratedGame = value;
    }

    public void setMasterName(String name) {
        saveString("master_name", name);
        this.masterName = name;
    }

    /**
     * Accepts 1 through 8 only; 0 and 9 are rejected.
     */
    public static boolean isValidScreenMode(int sm) {
        return sm > 0 && sm < 9;
    }


    /**
     * commit writes synchronously and its success result is ignored, so a failed write still
     * leaves the field updated by the caller.
     */
    private void saveLong(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    private void saveInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    private void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    private void saveString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

}
