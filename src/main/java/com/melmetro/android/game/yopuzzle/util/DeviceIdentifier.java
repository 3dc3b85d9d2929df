/*
 * Gives one id string per device: the system's ANDROID_ID when it is set, else a random UUID. The
 * UUID is made on the first call and kept in the default shared preferences under device_id, so
 * later calls return the same value.
 */
package com.melmetro.android.game.yopuzzle.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.util.UUID;

public class DeviceIdentifier {
    /**
     * The device's ANDROID_ID, else a random id made once and kept in the default preferences.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && id.length() > 0) return id;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before it is returned.
            prefs.edit().putString("device_id", id).commit();
        }
        return id;
    }
}
