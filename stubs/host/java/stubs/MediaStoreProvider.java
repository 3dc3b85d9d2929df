// Stands in for the device's media store: answers MediaStore.Images queries from the picture files
// in the folders under root, a folder a bucket (id: like the device, the lower-cased folder path's
// hashCode; display name: the folder name). Selections are "column = ?" terms joined by AND; the
// sort order is one column, ascending.
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    public static File root;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (File dir : root.listFiles(File::isDirectory)) {
            for (File f : dir.listFiles((d, n) -> n.matches("(?i).+\\.(jpe?g|png|gif|bmp|webp)"))) {
                Map<String, String> row = Map.of("_data", f.getPath(), "_display_name", f.getName(),
                        "bucket_id", String.valueOf(dir.getPath().toLowerCase().hashCode()),
                        "bucket_display_name", dir.getName());
                if (matches(row, selection, args)) rows.add(row);
            }
        }
        if (sortOrder != null) {
            String column = sortOrder.trim().split("\\s+")[0];
            rows.sort(Comparator.comparing(r -> r.get(column)));
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, String> row : rows) cursor.addRow(Arrays.stream(projection).map(row::get).toArray());
        return cursor;
    }

    private static boolean matches(Map<String, String> row, String selection, String[] args) {
        if (selection == null) return true;
        String[] terms = selection.split("(?i)\\s+and\\s+");
        for (int i = 0; i < terms.length; i++) {
            if (!args[i].equals(row.get(terms[i].split("=")[0].trim()))) return false;
        }
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts are dropped and give null here, unlike the real media store, which adds a row
        // and returns its URI.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
