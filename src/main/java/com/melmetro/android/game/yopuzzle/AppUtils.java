/*
 * Tags a server address with this app's package name and version code; GameActivity builds its
 * page address this way.
 */
package com.melmetro.android.game.yopuzzle;

import android.content.Context;
import android.net.Uri;

public class AppUtils {
    /**
     * The url with the package name and version code added as query parameters.
     */
    public static String buildUrl(Context context, String url) {
        // Stays -1 when the package lookup throws, so the URL still gets a ver parameter, as in
        // ver=-1.
        int verCode = -1;
        try {
            verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("pkg", context.getPackageName())
                .appendQueryParameter("ver", String.valueOf(verCode))
                .build().toString();
    }
}
