/*
 * Converts one game between fields and a JSON file. save() writes the scalar fields plus the
 * gallery and board as nested objects, and load() reads them back into new GalleryItem and
 * BoardConfig objects. The file name comes from getFilePath only while filePath is unset, so a
 * loaded game is saved over its own file. The thumbnail path is always derived from filePath,
 * which keeps save() and delete() pointing at the same pair.
 */
package com.melmetro.android.game.yopuzzle;

import android.content.Context;
import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * A saved game: one JSON file "*.yo" in the files folder, one a game type and gallery, and beside
 * it its thumbnail, the level's picture as played (PNG), which a resumed game is cut from.
 */
public class SavedGameData {
    private final Context context;
    public String filePath;
    /** GalleryEntry.mode + 1 (R.array.game_type) */
    public int gameType;
    /** BoardConfig.mode (R.array.game_mode) */
    public int mode;
    public int level;
    /** moves made */
    public int total;
    /** seconds played */
    public int time;
    /**
     * Milliseconds since the epoch, stamped by save().
     */
    public long saveTime;
    public GalleryItem gallery;
    public BoardConfig config;
    /** one PuzzleTile.toJson() a piece */
    public JSONArray pieces;
    /** written as the thumbnail by save() when set */
    public Bitmap picture;

    public SavedGameData(Context context) {
        this.context = context;
    }

    /**
     * The file of a gallery's saved game of one game type (GalleryEntry.mode + 1).
     */
    public static String getFilePath(Context context, GalleryItem gallery, int gameType) {
        // Game type 1 for a gallery of type 2 becomes game_1_2_ followed by the id's hashCode in
        // hex and then .yo.
        String name = "game_" + gameType + "_" + gallery.type + "_"
                + Integer.toHexString(gallery.id.hashCode()) + ".yo";
        // Always inside the app's files folder.
        return new File(context.getFilesDir(), name).getAbsolutePath();
    }

    /**
     * Deletes the file and its thumbnail.
     */
    public void delete() {
        // The thumbnail path is derived from filePath, so filePath must be set first; a file that
        // does not exist is simply not deleted.
        new File(getThumbnailPath()).delete();
        new File(filePath).delete();
    }

    public String getThumbnailPath() {
        // Swaps the last three characters, the .yo extension, for .png, so filePath must end in a
        // three-character extension.
        return filePath.substring(0, filePath.length() - 3) + ".png";
    }

    public boolean load(String path) {
        try {
            File f = new File(path);
            // The buffer is sized from the file length and filled completely, so the whole file is
            // parsed at once.
            byte[] buf = new byte[(int) f.length()];
            FileInputStream in = new FileInputStream(f);
            try {
                int n = 0;
                while (n < buf.length) n += in.read(buf, n, buf.length - n);
            } finally {
                in.close();
            }
            // Decoded as UTF-8, the encoding save() writes.
            JSONObject o = new JSONObject(new String(buf, "UTF-8"));
            // filePath is set only once the text parses; a missing key after this throws, and load
            // returns false with the fields read so far already changed.
            filePath = path;
            gameType = o.getInt("gameType");
            mode = o.getInt("mode");
            level = o.getInt("level");
            total = o.getInt("total");
            time = o.getInt("time");
            saveTime = o.getLong("saveTime");
            JSONObject g = o.getJSONObject("gallery");
            // The search task is not saved, so a loaded gallery has none.
            gallery = new GalleryItem(g.getString("id"), g.getString("name"), g.getInt("imageCount"), g.getInt("type"), null);
            JSONObject c = o.getJSONObject("config");
            config = new BoardConfig();
            config.shape = c.getInt("shape");
            config.rotation = c.getInt("rotation");
            config.orientation = c.getInt("orientation");
            config.columns = c.getInt("columns");
            config.rows = c.getInt("rows");
            config.randomRotation = c.getInt("randomRotation");
            config.mode = c.getInt("mode");
            config.type = c.getInt("type");
            config.background = c.getInt("background");
            pieces = o.getJSONArray("pieces");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes the game under a name made from its game type and its gallery's type and id, and the
     * picture beside it.
     */
    public boolean save() {
        // Named only when no file is known yet, so a loaded game saves over the file it came from.
        if (filePath == null) filePath = getFilePath(context, gallery, gameType);
        // Stamped before writing, so it changes even when the write then fails.
        saveTime = System.currentTimeMillis();
        try {
            JSONObject o = new JSONObject();
            o.put("gameType", gameType).put("mode", mode).put("level", level).put("total", total)
                    .put("time", time).put("saveTime", saveTime);
            o.put("gallery", new JSONObject().put("id", gallery.id).put("name", gallery.name)
                    .put("imageCount", gallery.imageCount).put("type", gallery.type));
            o.put("config", new JSONObject().put("shape", config.shape).put("rotation", config.rotation)
                    .put("orientation", config.orientation).put("columns", config.columns)
                    .put("rows", config.rows).put("randomRotation", config.randomRotation)
                    .put("mode", config.mode).put("type", config.type).put("background", config.background));
            // A game with no pieces is saved with an empty array rather than without the key,
            // which load() requires.
            o.put("pieces", pieces == null ? new JSONArray() : pieces);
            OutputStream out = new FileOutputStream(filePath);
            out.write(o.toString().getBytes("UTF-8"));
            out.close();
            // Without a picture, any thumbnail already beside the file is left as it is.
            if (picture != null) {
                out = new FileOutputStream(getThumbnailPath());
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
