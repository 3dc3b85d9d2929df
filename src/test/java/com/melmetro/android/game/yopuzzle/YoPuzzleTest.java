/*
 * Drives the YoPuzzle activity through Robolectric. Each test rebuilds it after clearing the
 * SoundManager and PuzzleDataStore singletons. Taps, grid clicks and bridge calls are followed by
 * idling the main looper so posted handler work runs before the asserts. The tests cover moving
 * between screens, the navigation bar's dialogs, page-driven actions, deletion of a saved game,
 * and the dialog on the fourth start.
 */
package com.melmetro.android.game.yopuzzle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class YoPuzzleTest {
    ActivityController<YoPuzzle> controller;
    YoPuzzle app;

    @Before
    public void start() {
        // Lets music players prepare under Robolectric, and the cleared singletons make this start
        // read fresh state.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ReflectionHelpers.setStaticField(SoundManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PuzzleDataStore.class, "instance", null);
        // setup runs the activity through to the resumed state.
        controller = Robolectric.buildActivity(YoPuzzle.class).setup();
        app = controller.get();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    void tile(int position) {
        GridView grid = app.mainView.findViewById(R.id.grid_albums);
        grid.performItemClick(null, position, position);
        idle();
    }

    String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void screensAreReachedFromTheMainScreen() {
        View nav = app.navigation.getView();
        // Start state: the main screen, the refresh button and menu music 1.
        assertTrue(app.isShown(app.mainView));
        assertEquals(View.VISIBLE, nav.findViewById(R.id.btn_refresh).getVisibility());
        assertEquals(1, app.sound.getCurrentMusic());
        // With no favourites, tile 1 only shows a toast.
        tile(1);
        assertEquals(app.getString(R.string.no_favorites), ShadowToast.getTextOfLatestToast());
        assertTrue(app.isShown(app.mainView));
        // The search screen hides refresh, and the nav close button leaves it before tile 2 opens
        // the gallery.
        tile(3);
        assertTrue(app.isShown(app.searchView));
        assertEquals(View.GONE, nav.findViewById(R.id.btn_refresh).getVisibility());
        tap(nav, R.id.btn_close);
        tile(2);
        assertTrue(app.isShown(app.galleryView));
        assertEquals(View.VISIBLE, nav.findViewById(R.id.btn_refresh).getVisibility());
        app.onBackPressed();
        tap(app.mainView, R.id.BtnSavedGames);
        assertTrue(app.isShown(app.savedView));
        tap(app.savedView, R.id.BtnMainMenu);
        // Picking built-in item 1 opens the custom panel set to Random and 3 x 3.
        tile(0);
        assertTrue(app.isShown(app.builtinView));
        AdapterView<?> builtin = app.builtinView.findViewById(R.id.gallery_builtin);
        builtin.performItemClick(null, 1, 1);
        assertTrue(app.isShown(app.customView));
        ViewFlipper shapes = app.customView.findViewById(R.id.vf_shapes);
        ViewFlipper pieces = app.customView.findViewById(R.id.vf_pieces);
        assertEquals("Random", ((TextView) shapes.getCurrentView()).getText().toString());
        assertEquals("3 x 3 (9)", ((TextView) pieces.getCurrentView()).getText().toString());
        // Play hides the navigation bar. The entry's index is 2, one more than the clicked
        // position.
        tap(app.customView, R.id.BtnPlayCustom);
        assertTrue(app.isShown(app.game.getView()));
        assertEquals(View.GONE, nav.getVisibility());
        assertEquals(2, app.pendingEntry.index);
        assertEquals(4, app.pendingEntry.gallery.imageCount);
        // Back from the game returns to the main screen, and close there finishes the activity.
        app.onBackPressed();
        idle();
        assertTrue(app.isShown(app.mainView));
        tap(nav, R.id.btn_close);
        assertTrue(app.isFinishing());
    }

    @Test
    public void navigationBarDialogs() {
        View nav = app.navigation.getView();
        // Unticking sound writes it to the store, and unticking music stops the current track (0).
        tap(nav, R.id.btn_setting);
        CheckBox sound = ShadowDialog.getLatestDialog().findViewById(R.id.cb_sound);
        assertTrue(sound.isChecked());
        sound.performClick();
        assertFalse(app.store.soundEnabled);
        CheckBox music = ShadowDialog.getLatestDialog().findViewById(R.id.cb_music);
        music.performClick();
        assertEquals(0, app.sound.getCurrentMusic());
        tap(nav, R.id.btn_info);
        // The info dialog shows the name and version.
        assertEquals("YoPuzzle 1.0", dialogText(R.id.confirm_dlg_message));
        tap(nav, R.id.btn_refresh);
        // Refresh reloads the page, putting pageState back to 0.
        assertEquals(0, app.page.pageState);
    }

    @Test
    public void pageCallsDoTheirJobs() {
        // Review opens the app's market page and marks the game as rated.
        app.bridge.review_game();
        idle();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(app.store.ratedGame);
        app.bridge.share_game();
        idle();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
        app.bridge.on_signin();
        idle();
        // Sign-in makes a Player- name and toasts it, and sign-out clears it.
        assertTrue(app.store.masterName.startsWith("Player-"));
        assertEquals(app.getString(R.string.signed_in, app.store.masterName), ShadowToast.getTextOfLatestToast());
        app.bridge.on_signout();
        idle();
        assertEquals("", app.store.masterName);
        // Disabling the banner hides it and clears the stored flag.
        app.bridge.disable_banner_ad();
        idle();
        assertEquals(View.GONE, app.banner.getVisibility());
        assertFalse(app.store.bannerAdEnabled);
        app.bridge.show_fullscreen_ad(0);
        idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // After disabling, show_fullscreen_ad opens no new dialog.
        app.bridge.disable_fullscreen_ad();
        app.bridge.show_fullscreen_ad(0);
        idle();
        assertSame(ad, ShadowDialog.getLatestDialog());
        app.bridge.selected_bottle("bottle1.png", "Sea", 1, 3, 3, 0, 0, 0, 0);
        idle();
        assertTrue(app.isShown(app.game.getView()));
    }

    @Test
    public void savedGameIsDeleted() throws Exception {
        File save = new File(app.getFilesDir(), "g.yo");
        File thumb = new File(app.getFilesDir(), "g.png");
        assertTrue(save.createNewFile() && thumb.createNewFile());
        // Message 21 with a save path deletes that file and the .png next to it with the same base
        // name.
        app.handler.obtainMessage(21, save.getPath()).sendToTarget();
        idle();
        assertFalse(save.exists() || thumb.exists());
    }

    @Test
    public void theFourthUnlicensedStartEnds() {
        // The @Before start counts as the first. Each loop shows no dialog yet, then restarts, and
        // stored state is kept between starts, so the loop ends on the fourth start.
        for (int i = 0; i < 3; i++) {
            assertNull(ShadowDialog.getLatestDialog());
            controller.destroy();
            start();
            idle();
        }
        assertEquals(app.getString(R.string.dlg_not_licensed), dialogText(R.id.confirm_dlg_message));
        // The positive button sits in the dialog's window, and tapping it finishes the activity.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.positiveButton);
        assertTrue(app.isFinishing());
    }
}
