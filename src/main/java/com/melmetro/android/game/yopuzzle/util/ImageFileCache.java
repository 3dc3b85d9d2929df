/*
 * Keeps downloaded files in the app cache folder, named by the url's hash code and length plus an
 * extension, so the same url always maps to the same file. GameStats checks these names and
 * GamePanel fetches through them. fetchFile downloads into a .part file and renames it into place
 * only once it is complete, so a file under the cache name is treated as whole. The network
 * helpers report connectivity and open the wireless settings.
 */
package com.melmetro.android.game.yopuzzle.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloaded pictures, kept in the cache folder under a name made from their url.
 */
public class ImageFileCache {

    public static File getCacheFile(Context context, String url, String ext) {
        // Hex hash code, then an underscore and the url's length, e.g. a 40-character url ends in
        // _40.jpg.
        return new File(context.getCacheDir(), Integer.toHexString(url.hashCode()) + "_" + url.length() + ext);
    }

    /**
     * Returns the cached file for the url, downloading it first when it is not there; null on
     * failure.
     */
    public static File fetchFile(Context context, String url, String ext) {
        File file = getCacheFile(context, url, ext);
        // A file already present is returned with no network use.
        if (file.exists()) return file;
        File part = new File(file.getPath() + ".part");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any status but 200 gives null before the part file is made; the finally block
                // still disconnects.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(part);
                byte[] buf = new byte[8192];
                // Copies in 8 KB chunks until read reports the end.
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                out.close();
                in.close();
            } finally {
                conn.disconnect();
            }
            // Only a complete download gets the cache name; a failed rename gives null.
            return part.renameTo(file) ? file : null;
        } catch (Exception e) {
            // Any exception removes the partial file and gives null.
            part.delete();
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void openNetworkSettings(Context context) {
        Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // NEW_TASK lets a context that is not an activity start the settings screen.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
