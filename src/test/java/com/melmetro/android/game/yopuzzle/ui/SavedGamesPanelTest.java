/*
 * Tests SavedGamesPanel over saves that SavedGameData writes to the activity's storage, with a
 * Recorder standing as the handler the panel sends its messages to. save() must be followed by
 * refresh(), which it does itself, because the panel only lists files found at its last refresh.
 * clickMenu() fakes a context-menu choice on grid row 0 and returns the message view of the
 * confirm dialog it opens. Whether opening asks first depends on the network state and on which
 * level pictures are in the file cache.
 */
package com.melmetro.android.game.yopuzzle.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import com.melmetro.android.game.yopuzzle.*;
import java.io.File;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SavedGamesPanelTest {
    final Activity activity = Robolectric.setupActivity(Activity.class);
    /**
     * Inflated without a parent; the panel works on this detached tree, so no activity layout is
     * needed.
     */
    final View root = View.inflate(activity, R.layout.saved_games, null);
    final Recorder handler = new Recorder();
    final SavedGamesPanel panel = new SavedGamesPanel(activity, root, handler);
    final GridView grid = root.findViewById(R.id.gridview_saved_games);

    SavedGameData save() {
        SavedGameData g = new SavedGameData(activity);
        // Its 3 shows up as the level total and the cache total in the details text: "Level: 2 /
        // 3", "Cached: 0 / 3".
        g.gallery = new GalleryItem("7", "Cars", 3, 2, null);
        g.config = new BoardConfig();
        g.config.mode = 6;
        g.gameType = 2;
        g.mode = 6;
        g.level = 2;
        g.total = 31;
        g.time = 95;
        // One serialised piece, checked below as pieces.length() == 1.
        g.pieces = new JSONArray().put(new PuzzleTile(0, 1).toJson());
        // 40x20, while the listed thumbnail is checked to be 20 wide.
        g.picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        assertTrue(g.save());
        panel.refresh();
        return g;
    }

    View clickMenu(int item) {
        RoboMenuItem m = new RoboMenuItem(item) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                // Menu info for position 0 is how the panel learns which row the choice applies
                // to.
                return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
            }
        };
        // true means the panel handled the item and opened its confirm dialog.
        assertTrue(panel.onContextItemSelected(m));
        return ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dlg_message);
    }

    @Test
    public void listsOpensAndDeletesASave() {
        panel.refresh();
        // With no saves, the empty-list text shows and the main menu button still sends message 1.
        assertEquals(View.VISIBLE, root.findViewById(R.id.text_view).getVisibility());
        root.findViewById(R.id.BtnMainMenu).performClick();
        assertEquals(1, handler.last().what);
        SavedGameData g = save();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.GONE, root.findViewById(R.id.BtnMainMenu).getVisibility());
        SavedGame s = (SavedGame) grid.getAdapter().getItem(0);
        // Only the start of the label is checked; what follows "Level: 2  " is left open.
        assertTrue(s.label, s.label.startsWith("Game: Master challenge\nMode: Jigsaw\nTheme: Cars\nLevel: 2  "));
        assertEquals(20, s.thumbnail.getWidth());
        assertEquals(1, s.game.pieces.length());

        String details = ((TextView) clickMenu(0)).getText().toString();
        // Moves come from total (31), time from time (95), and no level picture is cached yet, so
        // 0 of 3.
        assertEquals("Moves: 31\nTime: 95\nLevel: 2 / 3\nCached: 0 / 3", details);
        clickMenu(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // Confirming the delete sends message 21 with the save's path and empties the grid.
        assertEquals(21, handler.last().what);
        assertEquals(g.filePath, handler.last().obj);
        assertEquals(0, grid.getAdapter().getCount());
        // With filePath null, save() writes a new file; the refresh then lists 2, so the deleted
        // save's file was still there, removed only from the grid.
        g.filePath = null;
        g.gameType = 1;
        assertTrue(g.save());
        panel.refresh();
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void offlineAsksBeforeOpening() throws Exception {
        SavedGameData g = save();
        grid.performItemClick(null, 0, 0);
        // While online, a click sends message 20 at once.
        assertEquals(20, handler.last().what);
        handler.got.clear();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: the click only opens a dialog and sends nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        grid.performItemClick(null, 0, 0);
        assertNull(handler.last());
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        // The negative button opens the wireless settings screen.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // The positive button opens the save anyway, with its file path.
        assertEquals(g.filePath, handler.last().obj);
        // Creates the cache file for each of the 3 levels' pictures, the files the "Cached" count
        // looks for.
        for (int i = 1; i <= 3; i++) {
            File f = com.melmetro.android.game.yopuzzle.util.ImageFileCache.getCacheFile(activity,
                    com.melmetro.android.game.yopuzzle.stats.GameStats.getPictureUrl(activity, g.gallery, i), ".jpg");
            assertTrue(f.createNewFile());
        }
        handler.got.clear();
        grid.performItemClick(null, 0, 0);
        // With every picture cached, opening goes straight through even while offline.
        assertEquals(20, handler.last().what);
    }
}
