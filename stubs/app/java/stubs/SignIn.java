/*
 * Stand-in for the sign-in service (no such service here): signs the player in at once under a
 * name made from the device id.
 */
package stubs;

import android.content.Context;

import com.melmetro.android.game.yopuzzle.util.DeviceIdentifier;

public class SignIn {
    public static String signIn(Context context) {
        String id = DeviceIdentifier.getDeviceId(context);
        return "Player-" + id.substring(0, Math.min(6, id.length()));
    }
}
