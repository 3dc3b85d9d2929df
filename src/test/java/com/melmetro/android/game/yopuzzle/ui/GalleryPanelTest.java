/*
 * Exercises GalleryPanel against a test media provider that lists the picture files written into a
 * temporary folder. Pictures must be written before open(), because open() builds the panel and
 * idles the main looper, after which the tests expect the albums already listed. Background loads
 * run inline, so one idle delivers their results. Messages the panel sends through the bridge are
 * copied into sent, so the test can check what a pick hands on.
 */
package com.melmetro.android.game.yopuzzle.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.*;
import android.widget.*;
import com.melmetro.android.game.yopuzzle.*;
import java.io.*;
import java.util.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.*;
import stubs.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class GalleryPanelTest {
    /**
     * A fresh root per test, so folders written by one test never show up as albums in another.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    final List<Message> sent = new ArrayList<>();
    Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    GridView grid;
    GalleryPanel panel;

    void open() {
        // root is static and read on each query, so it must be set before the panel first asks the
        // provider.
        MediaStoreProvider.root = tmp.getRoot();
        // Registers under the "media" authority used by MediaStore content URIs, so the panel's
        // media queries reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // AsyncTask work then runs at once on the submitting thread; only the results posted back
        // to the main looper wait for an idle() call.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        WebBridge bridge = new WebBridge(act);
        bridge.setUIHandler(new Handler(Looper.getMainLooper()) {
            // The looper recycles a message once handleMessage returns, so a copy is kept in place
            // of the original.
            @Override public void handleMessage(Message m) { sent.add(Message.obtain(m)); }
        });
        act.setContentView(R.layout.user_gallery);
        grid = act.findViewById(R.id.user_gallery_grid);
        panel = new GalleryPanel(act, act.findViewById(android.R.id.content), bridge);
        // Runs everything the panel posted while building, such as the first album listing and its
        // icons.
        shadowOf(Looper.getMainLooper()).idle();
    }

    AlbumItem item(int i) { return (AlbumItem) grid.getAdapter().getItem(i); }

    /**
     * Passes the position as both position and id with no view; idling afterwards lets the grid
     * refill before the next assertion.
     */
    void click(int i) { grid.performItemClick(null, i, i); shadowOf(Looper.getMainLooper()).idle(); }

    void picture(String path) throws Exception {
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            // The file is 400x300, so the 210-pixel icon height checked below comes from the
            // panel's own scaling, not from the picture.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void browsesAlbumsAndPicksAPicture() throws Exception {
        picture("beach/1.jpg");
        picture("beach/2.jpg");
        picture("city/1.jpg");
        open();
        assertEquals(2, grid.getCount());
        assertEquals("beach", item(0).title);
        assertEquals("city", item(1).title);
        // Kept so the pick further down can be checked to carry this very object, not an equal
        // copy.
        GalleryItem beach = (GalleryItem) item(0).tag;
        ImageView icon = grid.getChildAt(0).findViewById(R.id.album_icon);
        assertEquals(210, ((BitmapDrawable) icon.getDrawable()).getBitmap().getHeight());

        // An opened album lists a Back row first, then its pictures, so two pictures give 3 rows
        // and row 2 is beach/2.jpg.
        click(0);
        assertEquals("beach", ((TextView) act.findViewById(R.id.tv_album_name)).getText().toString());
        assertEquals(3, grid.getCount());
        assertEquals("Back", item(0).title);
        assertTrue(item(2).iconPath.endsWith("beach/2.jpg"));

        click(2);
        // A picture pick sends message 4; its index is the grid position counted with the Back
        // row, so row 2 gives index 2.
        assertEquals(4, sent.get(0).what);
        GalleryEntry e = (GalleryEntry) sent.get(0).obj;
        assertSame(beach, e.gallery);
        assertEquals(3, e.gallery.type);
        assertEquals(2, e.index);

        // Row 0 is Back here, which returns to the two-album list.
        click(0);
        assertEquals(2, grid.getCount());
    }

    @Test
    public void noFoldersShowsToast() throws Exception {
        // With no folders under root the provider returns no rows and the panel only shows this
        // toast.
        open();
        assertEquals("No gallery found", ShadowToast.getTextOfLatestToast());

        // a row still loading one picture is reused for a cached one: the older load is dropped
        picture("1.jpg");
        ImageView row = new ImageView(act);
        // The file load is queued; with the inline executor its work is done, but its result waits
        // on the main looper.
        panel.loadThumbnail(new File(tmp.getRoot(), "1.jpg").getPath(), row);
        Bitmap cached = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        panel.cache.put("cached", cached);
        // The same view is reused for a key already in the cache, which sets the cached bitmap at
        // once.
        panel.loadThumbnail("cached", row);
        shadowOf(Looper.getMainLooper()).idle();
        // After idle() the view still shows the cached bitmap, so the earlier load's late result
        // was not applied to it.
        assertSame(cached, ((BitmapDrawable) row.getDrawable()).getBitmap());
    }
}
