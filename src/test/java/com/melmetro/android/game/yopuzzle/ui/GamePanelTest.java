/*
 * Drives GamePanel, and the whole YoPuzzle activity, with synthetic touches, button clicks and
 * main-looper idling. play() builds a bare panel and starts a game on two favourite pictures,
 * while startApp() launches the activity and pulls its panel and board out by reflection. step()
 * acts as the solver: each call either joins the top group to one neighbour or turns it, so
 * repeating it until the album grid is shown plays a game to its end. Saves are .yo files in the
 * activity's files folder, and favourites are PNGs under files/favorites.
 */
package com.melmetro.android.game.yopuzzle.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import com.melmetro.android.game.yopuzzle.util.GalleryScanner;
import com.melmetro.android.game.yopuzzle.*;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubs.GameServer;
import stubs.MediaStoreProvider;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GamePanelTest {
    final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    final Recorder main = new Recorder();
    /**
     * Created for a; startApp() clears the singleton so the launched activity does not share this
     * instance.
     */
    final PuzzleDataStore store = PuzzleDataStore.getInstance(a);
    final File fav = new File(a.getFilesDir(), "favorites");
    GamePanel p;
    BoardView b;

    /** The two favourite pictures the test makes. */
    void favourite() throws Exception {
        fav.mkdirs();
        // One solid 120x90 picture, written under both names.
        Bitmap pic = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        pic.eraseColor(0xff3366cc);
        for (String name : new String[] {"a.png", "b.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(fav, name))) {
                pic.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** A game over the favourite picture. */
    void play(int mode, int challenge, int turn, int size) throws Exception {
        newPanel();
        favourite();
        GalleryEntry e = new GalleryEntry();
        e.gallery = new GalleryItem("fav", "Favourites", 1, 1, null);
        e.mode = challenge;
        BoardConfig c = new BoardConfig();
        // Rows equal columns, so size 3 gives the 9 pieces and size 2 the 4 pieces the tests
        // count.
        c.columns = c.rows = size;
        c.randomRotation = turn;
        c.mode = mode;
        p.start(e, c);
        idle();
    }

    void newPanel() {
        p = new GamePanel(a, main);
        b = p.board;
        // Set as content so the board is laid out and touches hit tiles at their drawn
        // coordinates.
        a.setContentView(p.getView());
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void touch(int action, float x, float y) {
        // Down time and event time are 0, and meta state is 0; the board only sees the action and
        // point.
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    void drag(PuzzleTile t, float dx, float dy) {
        // Grabs the tile at its centre so the touch lands on it whatever its size.
        float x = t.x + t.width / 2f, y = t.y + t.height / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        // The move 40 px off the start makes the board see motion before the final point, however
        // small dx and dy are.
        touch(MotionEvent.ACTION_MOVE, x + 40, y + 40);
        touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
        idle();
    }

    void tap(PuzzleTile t) {
        int r = t.rotation;
        touch(MotionEvent.ACTION_DOWN, t.x + t.width / 2f, t.y + t.height / 2f);
        touch(MotionEvent.ACTION_UP, t.x + t.width / 2f, t.y + t.height / 2f);
        idle();
        // A tap turns a tile a quarter turn: 270 becomes 0 through the modulo.
        assertEquals((r + 90) % 360, t.rotation);
    }

    /** Drops the top group where it belongs beside a neighbour: it joins only when turned alike, else turns. */
    void step() {
        // The last tile in tiles is taken as the top one; g is the root of its group, and moving t
        // moves that whole group.
        PuzzleTile t = b.tiles.get(b.tiles.size() - 1), g = BoardView.root(t);
        // Looks for a piece m in t's group and a piece u outside it that were neighbours in the
        // picture, one row or one column apart.
        for (PuzzleTile m : b.cells) for (PuzzleTile u : b.cells) {
            if (BoardView.root(m) != g || BoardView.root(u) == g || Math.abs(m.originalRow - u.originalRow)
                    + Math.abs(m.originalColumn - u.originalColumn) != 1) continue;
            // Moves the group so that m sits where it belongs beside u: if u.centerX - m.centerX
            // is 100, m ends 100 px left of u, with both tiles' offsets added.
            drag(t, u.x + u.offsetX - (u.centerX - m.centerX) - m.offsetX - m.x,
                    u.y + u.offsetY - (u.centerY - m.centerY) - m.offsetY - m.y);
            // The drop joins the groups exactly when the two pieces are turned alike.
            assertEquals(t.rotation == u.rotation, BoardView.root(t) == BoardView.root(u));
            // Turned differently, t gets one quarter turn so a later step can try the join again.
            if (t.rotation != u.rotation) tap(t);
            return;
        }
        // No piece lies outside t's group, so the tap turns the whole group; repeated steps keep
        // turning it until the level ends.
        tap(t);
    }

    List<String> groups() {
        List<String> s = new ArrayList<>();
        // Each cell's group root position plus its own turn; two equal lists mean the same
        // grouping and the same turns.
        for (PuzzleTile t : b.cells) s.add(BoardView.root(t).row + "," + BoardView.root(t).column + "," + t.rotation);
        return s;
    }

    File[] saves() {
        return a.getFilesDir().listFiles((d, n) -> n.endsWith(".yo"));
    }

    void click(Activity app, int id) {
        // performClick works on hidden views too, so the check makes sure the button is really on
        // screen.
        assertTrue(app.findViewById(id).isShown());
        app.findViewById(id).performClick();
        idle();
    }

    YoPuzzle startApp() {
        // Clears the singleton made for a in the field initialiser, so the activity builds its
        // store against itself.
        ReflectionHelpers.setStaticField(PuzzleDataStore.class, "instance", null);
        YoPuzzle app = Robolectric.buildActivity(YoPuzzle.class).setup().get();
        p = ReflectionHelpers.getField(app, "game");
        b = p.board;
        albums = app.findViewById(R.id.grid_albums);
        return app;
    }

    GridView albums;

    /** Waits for the level's picture to be cut into the board's 9 pieces. */
    void waitForPicture(List<PuzzleTile> before) throws Exception {
        // Waits for b.cells to become a new list (by identity), up to 100 × 50 ms = 5 s; the sleep
        // lets the loading thread run in real time between idles.
        for (int i = 0; i < 100 && b.cells == before; i++) {
            Thread.sleep(50);
            idle();
        }
        // The levels here are 3x3, hence 9 pieces.
        assertEquals(9, b.cells.size());
    }

    /** Waits for the level's picture, then solves the levels till the game goes back to the main screen. */
    void playedToTheEnd(List<PuzzleTile> before) throws Exception {
        waitForPicture(before);
        // At most 300 steps, so a stuck game fails the assertion below.
        for (int i = 0; i < 300 && !albums.isShown(); i++) step();
        assertTrue(albums.isShown());
    }

    void jpeg(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void eachWayInFromTheStartIsPlayedToItsEnd() throws Exception {
        File root = new File(a.getCacheDir(), "stand-ins");
        // Album "5" holds one picture; GameServer lists it on its menu page.
        jpeg(new File(root, "albums/5/1.jpg"));
        jpeg(new File(root, "pictures/sea.jpg"));
        jpeg(new File(root, "pictures/sea2.jpg"));
        jpeg(new File(root, "device/camera/a.jpg"));
        GameServer.start(root);
        // The only device bucket is the camera folder.
        MediaStoreProvider.root = new File(root, "device");
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        YoPuzzle app = startApp();
        WebBridge bridge = ReflectionHelpers.getField(app, "bridge");

        albums.performItemClick(null, 0, 0);
        idle();
        ((AdapterView<?>) app.findViewById(R.id.gallery_builtin)).performItemClick(null, 2, 2);
        click(app, R.id.BtnPlayCustom);
        // null means no board has been cut yet; later calls pass the current list so they wait for
        // a new cut.
        playedToTheEnd(null);
        // Calls the bridge as the server page's buttons would.
        bridge.selected_album("5", "Album 5", 1);
        idle();
        click(app, R.id.BtnPlayCustom);
        playedToTheEnd(b.cells);
        bridge.selected_external_gallery(GalleryScanner.getBuckets(app.getContentResolver()).get(0), 1);
        idle();
        click(app, R.id.BtnPlayCustom);
        playedToTheEnd(b.cells);
        albums.performItemClick(null, 3, 3);
        idle();
        ((TextView) app.findViewById(R.id.ed_keyword)).setText("sea");
        click(app, R.id.btn_search_image);
        GridView found = app.findViewById(R.id.grid_thumb);
        // The results grid holds null at row 0 until the search answer arrives.
        for (int i = 0; i < 100 && found.getAdapter().getItem(0) == null; i++) {
            Thread.sleep(50);
            idle();
        }
        found.performItemClick(null, 0, 0);
        idle();
        click(app, R.id.BtnPlayCustom);
        waitForPicture(b.cells);
        // Leaving the game mid-level should leave a save, which the saved-games list opens next.
        app.onBackPressed();
        idle();
        click(app, R.id.BtnSavedGames);
        ((GridView) app.findViewById(R.id.gridview_saved_games)).performItemClick(null, 0, 0);
        idle();
        playedToTheEnd(null);
        // Solving the resumed game removes its save file.
        assertEquals(0, saves().length);
        bridge.selected_bottle("bottle1.png", "Sea", 1, 3, 3, 0, 0, 0, 0);
        playedToTheEnd(b.cells);
        bridge.challenge_master("5", "Album 5", 1, 1, 0, 0, 0, 0, 0, 0, 0);
        playedToTheEnd(b.cells);
    }

    @Test
    public void fromTheStartPlayedSavedResumedAndSolvedToTheAlbumEnd() throws Exception {
        favourite();
        YoPuzzle app = startApp();
        PuzzleDataStore.getInstance(app).setSavePictureEnabled(true);
        albums.performItemClick(null, 1, 1);
        idle();
        click(app, R.id.BtnRotationNext);
        click(app, R.id.BtnPlayCustom);
        assertEquals(9, b.cells.size());
        while (b.cells.stream().allMatch(t -> t.parent == null)) step();
        List<String> before = groups();
        // Back leaves the game and saves it, returning to the album grid.
        app.onBackPressed();
        idle();
        assertTrue(albums.isShown());

        click(app, R.id.BtnSavedGames);
        ((GridView) app.findViewById(R.id.gridview_saved_games)).performItemClick(null, 0, 0);
        idle();
        // The resumed board has the same groups and turns as when it was left.
        assertEquals(before, groups());
        for (int i = 0; i < 300 && !albums.isShown(); i++) step();
        assertTrue(albums.isShown());
        // One distinct entry means every cell shares one root and one turn, and the next line
        // requires that turn to be 0.
        assertEquals(1, groups().stream().distinct().count());
        assertTrue(groups().get(0).endsWith(",0"));
        // Both favourite files are still there after the save is solved.
        assertEquals(2, fav.list().length);
        assertEquals(0, saves().length);
        assertEquals(2, p.level);
    }

    @Test
    public void menuButtonsDoTheirRows() throws Exception {
        // Sorting starts off, so the BtnSort click further down can be seen switching it on.
        store.setJigsawSort(false);
        play(0, 0, 0, 3);
        View m = p.menu.getView();
        p.getView().findViewById(R.id.BtnMenu).performClick();
        idle();
        assertEquals(View.VISIBLE, m.getVisibility());
        // Kept to prove that restart cuts a new list, not just reshuffling this one.
        List<PuzzleTile> cut = b.cells;
        click(R.id.BtnRestart);
        assertNotSame(cut, b.cells);
        assertEquals(9, b.cells.size());
        assertEquals(View.GONE, m.getVisibility());
        int bg = ((ColorDrawable) b.getBackground()).getColor();
        click(R.id.BtnBackground);
        assertNotEquals(bg, ((ColorDrawable) b.getBackground()).getColor());
        click(R.id.BtnPreview);
        assertTrue(b.preview);
        // The summed x of two cells, compared within 0.01 after arranging, to show at least one
        // moved.
        float x = b.cells.get(0).x + b.cells.get(1).x;
        click(R.id.BtnArrange);
        assertNotEquals(x, b.cells.get(0).x + b.cells.get(1).x, 0.01);
        click(R.id.BtnShowEdge);
        // With edges shown, cell 4 (the only inner piece of 3x3) is hidden while edge cell 5 stays
        // visible.
        assertFalse(b.cells.get(4).isVisible);
        assertTrue(b.cells.get(5).isVisible);
        click(R.id.BtnSort);
        assertTrue(store.jigsawSort);
        PuzzleTile inner = b.cells.get(4);
        // After sorting, the inner piece comes last in reading order: no piece lies lower, or on
        // its row further right.
        for (PuzzleTile t : b.cells) assertTrue(t.y < inner.y || t.y == inner.y && t.x <= inner.x);
        click(R.id.BtnMoreGame);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.moreGamesButton).getVisibility());
        click(R.id.BtnMainMenu);
        assertEquals(1, main.last().what);
        // Leaving through the main menu writes exactly one save.
        assertEquals(1, saves().length);
    }

    /**
     * Clicks inside the pause menu's view without the visibility check that the activity overload
     * makes.
     */
    void click(int id) {
        p.menu.getView().findViewById(id).performClick();
        idle();
    }

    @Test
    public void tourFramesComeBeforeTheFirstGameInAMode() throws Exception {
        store.setScreenMode(0);
        // Mode 3 with a 2x2 board; the tour frames are shown before any piece is cut.
        play(3, 0, 0, 2);
        ImageSwitcher s = p.getView().findViewById(R.id.game_help_imgswitcher);
        for (int i = 0; i < 3; i++) {
            assertTrue(b.cells.isEmpty());
            List<Integer> shown = new ArrayList<>();
            for (int k = 0; k < 2; k++) {
                Drawable d = ((ImageView) s.getChildAt(k)).getDrawable();
                // Either of the switcher's two image views may hold the current frame, so both are
                // read; an empty one counts as 0.
                shown.add(d == null ? 0 : shadowOf(d).getCreatedFromResId());
            }
            // Frame i is taken to be the resource id right after tour_freeswap01 + i - 1, so the
            // ids must be consecutive.
            assertTrue(shown.contains(R.drawable.tour_freeswap01 + i));
            s.performClick();
            idle();
        }
        // After the third frame the 2x2 game starts: 4 pieces.
        assertEquals(4, b.cells.size());
        assertEquals(3, store.screenMode);
    }

    @Test
    public void challengeIsLostAtTwentySecondsAPieceAndRetried() throws Exception {
        play(0, 1, 0, 2);
        View lose = p.lose.getView();
        // 4 pieces put the limit at 80 s: still playing at 79 s, lost one second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(79));
        assertEquals(View.GONE, lose.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, lose.getVisibility());
        List<PuzzleTile> cut = b.cells;
        lose.findViewById(R.id.BtnRetry).performClick();
        idle();
        // Retry restarts the clock: 79 s after it the game is still not lost, and the board was
        // cut again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(79));
        assertEquals(View.GONE, lose.getVisibility());
        assertNotSame(cut, b.cells);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        lose.findViewById(R.id.BtnMainMenu).performClick();
        assertEquals(1, main.last().what);
        // A lost challenge left through the main menu leaves no save.
        assertEquals(0, saves().length);
    }
}
