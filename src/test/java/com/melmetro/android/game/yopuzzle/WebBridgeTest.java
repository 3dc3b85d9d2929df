/*
 * Calls WebBridge methods as a page would and reads what each sends to a Recorder. Album ids
 * choose the gallery type and the message code. The challenge and bottle calls also build a board
 * config. Calls with values the bridge rejects send nothing.
 */
package com.melmetro.android.game.yopuzzle;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    final Context context = RuntimeEnvironment.getApplication();
    final WebBridge bridge = new WebBridge(context);
    final Recorder handler = new Recorder();

    /**
     * Checks the message code, then clears the list so the next call's absence can be detected.
     */
    GalleryEntry entry(int what) {
        Message m = handler.last();
        assertEquals(what, m.what);
        handler.got.clear();
        return (GalleryEntry) m.obj;
    }

    @Test
    public void albumsGoToTheirScreens() {
        // Before setUIHandler, a selection sends nothing.
        bridge.selected_album("-1", "Built-in", 0);
        assertNull(handler.last());
        bridge.setUIHandler(handler);
        // Ids -1 and -2 send 4 with types 0 and 1, -3 sends 19 with type 3, and -4 sends 18 with
        // type 4.
        bridge.selected_album("-1", "Built-in", 0);
        assertEquals(0, entry(4).gallery.type);
        bridge.selected_album("-2", "Fav", 0);
        assertEquals(1, entry(4).gallery.type);
        bridge.selected_album("-3", "Device", 0);
        assertEquals(3, entry(19).gallery.type);
        bridge.selected_album("-4", "Search", 0);
        assertEquals(4, entry(18).gallery.type);
        // Any other id is a server album of type 2 that keeps its name and image count.
        bridge.selected_album("12", "Cats", 6);
        GalleryEntry e = entry(4);
        assertEquals(2, e.gallery.type);
        assertEquals(6, e.gallery.imageCount);
        assertEquals("Cats", e.gallery.name);
        // A count of 0, an unknown negative id or an empty name is rejected.
        bridge.selected_album("12", "Cats", 0);
        bridge.selected_album("-5", "Odd", 3);
        bridge.selected_album("12", "", 3);
        assertNull(handler.last());
    }

    @Test
    public void challengesAndBottlesCarryTheirBoard() {
        bridge.setUIHandler(handler);
        // Fourth and fifth arguments 3 and 0 give a 5 x 5 board. Mode 1, randomRotation 1 and
        // background 4 come from later arguments.
        bridge.challenge_master("7", "Cars", 5, 3, 0, 0, 0, 1, 4, 0, 1);
        GalleryEntry e = entry(10);
        assertEquals(1, e.mode);
        assertEquals("7", e.gallery.id);
        assertEquals(5, e.gallery.imageCount);
        assertEquals(5, e.config.columns);
        assertEquals(5, e.config.rows);
        assertEquals(1, e.config.randomRotation);
        assertEquals(4, e.config.background);
        // 8 with 1 gives 10 columns. With 2, the sixth argument, 6, is used directly.
        bridge.challenge_master("7", "Cars", 5, 8, 1, 0, 0, 1, 4, 0, 0);
        assertEquals(10, entry(10).config.columns);
        bridge.challenge_master("7", "Cars", 5, 3, 2, 6, 4, 1, 4, 0, 0);
        assertEquals(6, entry(10).config.columns);
        // A sixth argument of 0 with 2, or a fourth of 9, is rejected.
        bridge.challenge_master("7", "Cars", 5, 3, 2, 0, 4, 1, 4, 0, 0);
        bridge.challenge_master("7", "Cars", 5, 9, 0, 0, 0, 1, 4, 0, 0);
        assertNull(handler.last());
        // A bottle sends 11 with mode 2, gallery type 5, config type 2 and 5 rows.
        bridge.selected_bottle("bottle1.jpg", "Sea", 2, 3, 5, 1, 0, 0, 0);
        e = entry(11);
        assertEquals(2, e.mode);
        assertEquals(5, e.gallery.type);
        assertEquals(2, e.config.type);
        assertEquals(5, e.config.rows);
    }
}
