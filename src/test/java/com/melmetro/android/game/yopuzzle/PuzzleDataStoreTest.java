/*
 * Shows that PuzzleDataStore writes its settings as they are set, so a second store on the same
 * context reads them back after load. It also checks that each load raises the run count by one
 * and which screen modes pass validation.
 */
package com.melmetro.android.game.yopuzzle;

import static org.junit.Assert.*;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PuzzleDataStoreTest {
    @Test
    public void settingsOutliveTheStoreAndRunsAreCounted() {
        Context context = RuntimeEnvironment.getApplication();
        PuzzleDataStore store = new PuzzleDataStore(context);
        store.load();
        // Within one test the first load reads 2 and the next store's load reads 3.
        assertEquals(2, store.runCount);
        assertTrue(store.soundEnabled);
        store.setSoundEnabled(false);
        store.setScreenMode(6);
        store.setMasterName("Ann");
        PuzzleDataStore again = new PuzzleDataStore(context);
        again.load();
        assertEquals(3, again.runCount);
        assertFalse(again.soundEnabled);
        assertEquals(6, again.screenMode);
        assertEquals("Ann", again.masterName);
        // Here 0 and 9 are rejected and 8 is accepted.
        assertFalse(PuzzleDataStore.isValidScreenMode(0));
        assertTrue(PuzzleDataStore.isValidScreenMode(8));
        assertFalse(PuzzleDataStore.isValidScreenMode(9));
    }
}
