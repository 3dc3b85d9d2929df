/*
 * Runs one game screen. It builds the board, status bar, menu, lose panel and tour, picks each
 * level's picture, hands it to the board, and keeps a move count and a one-second clock. The
 * private handler is the hub: the board, bar, menu, lose panel and tour all post codes to it.
 * start or resume begins a game, and begin resets the state the two share. loadLevel finds a
 * picture (off the UI thread for downloads) and play cuts it and starts the clock. solved either
 * moves on to the next level or deletes the save and sends message 1 back to the main handler.
 */
package com.melmetro.android.game.yopuzzle.ui;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.melmetro.android.game.yopuzzle.AlertDialogBuilder;
import com.melmetro.android.game.yopuzzle.BoardConfig;
import com.melmetro.android.game.yopuzzle.GalleryEntry;
import com.melmetro.android.game.yopuzzle.GalleryItem;
import com.melmetro.android.game.yopuzzle.PuzzleDataStore;
import com.melmetro.android.game.yopuzzle.PuzzleTile;
import com.melmetro.android.game.yopuzzle.R;
import com.melmetro.android.game.yopuzzle.SavedGameData;
import com.melmetro.android.game.yopuzzle.SoundManager;
import com.melmetro.android.game.yopuzzle.YoPuzzle;
import com.melmetro.android.game.yopuzzle.stats.GameStats;
import com.melmetro.android.game.yopuzzle.util.BitmapDecoder;
import com.melmetro.android.game.yopuzzle.util.GalleryScanner;
import com.melmetro.android.game.yopuzzle.util.ImageFileCache;

import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The game screen: the board under a status bar, with the menu, the lose panel and the tour over it.
 * Levels follow one another through the entry's gallery; message 1 to the main handler goes back.
 */
public class GamePanel {
    /**
     * Board backgrounds, picked by config.background modulo the array length.
     */
    private static final int[] COLORS = { 0xff202a3a, 0xff2e4a2e, 0xff4a2e2e, 0xff404040, 0xfff0f0f0 };
    private final Activity activity;
    private final Handler mainHandler;
    private final ViewGroup view;
    final BoardView board;
    final MenuPanel menu;
    final LoseDialogView lose;
    private final TourPanel tour;
    private final View tourView;
    private final PuzzleDataStore store;
    private final SoundManager sound;
    /**
     * Set by begin and read by every later step, so they stay null until start or resume runs.
     */
    private GalleryEntry entry;
    private BoardConfig config;
    /**
     * The current level's image; it is null before loading and after the gallery ends, and
     * mainMenu saves only while it is set.
     */
    private Bitmap picture;
    /**
     * level is the picture number in the gallery, starting at 1; moves counts drops and turns
     * while playing; time counts seconds.
     */
    int level, moves, time;
    /**
     * playing gates move counting and the clock; lost stops mainMenu from saving.
     */
    private boolean playing, lost;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Every code except board drops, the tour's end and the menu toggle closes the menu
            // first, so picking a menu action also closes it.
            if (msg.what != 30 && msg.what != 5 && msg.what != 19) menu.getView().setVisibility(View.GONE);
            switch (msg.what) {
            case 30: // a drop or a turn on the board
                // Drops and turns after a loss, or before play starts, are not counted.
                if (!playing) break;
                moves++;
                // The board is checked after every counted move.
                if (board.isSolved()) solved();
                break;
            case 5: // the tour's end
                // Storing the mode keeps the tour from showing again for it, and then the level
                // that start held back is loaded.
                tourView.setVisibility(View.GONE);
                store.setScreenMode(config.mode);
                loadLevel();
                break;
            case 19:
                View m = menu.getView();
                m.setVisibility(m.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case 14:
                // Restarts the current picture from scratch; does nothing before a picture is
                // loaded.
                if (picture != null) play(picture);
                break;
            case 15:
                lose.getView().setVisibility(View.GONE);
                // Hides the lose panel and plays the same picture again with the counts reset.
                play(picture);
                break;
            case 26:
                // Steps to the next background and wraps around, e.g. with five colours 4 goes to
                // 0; the choice lives in config, so it is saved with the game.
                config.background = (config.background + 1) % COLORS.length;
                board.setBackgroundColor(COLORS[config.background]);
                break;
            case 21:
                // Toggles the faint full picture under the pieces.
                board.preview = !board.preview;
                board.invalidate();
                break;
            case 22:
                board.scatter();
                break;
            case 20:
                new AlertDialogBuilder(activity).setTitle(activity.getString(R.string.app_name))
                        .setCancelable(true).buildDialog(true).show();
                break;
            case -1:
                // Saves and leaves, the same path as the main menu action.
                mainMenu();
                break;
            case 28:
                board.setShowEdge(!board.showEdge);
                menu.setShowEdgeHighlighted(board.showEdge);
                break;
            case 29:
                // Flips the stored sort setting; switching it on lays out the loose pieces now,
                // while switching it off leaves them where they are.
                store.setJigsawSort(!store.jigsawSort);
                menu.setSortHighlighted(store.jigsawSort);
                if (store.jigsawSort) board.sort();
                break;
            }
        }
    };

    private final Runnable tick = new Runnable() {
        public void run() {
            // Runs once a second on the main looper while ticking is on.
            time++;
            // In modes above 0 the limit is 20 seconds per piece, e.g. 24 pieces lose at 480 s;
            // losing does not reschedule, so the clock stops there, and mode 0 has no limit.
            if (entry.mode > 0 && time >= 20 * board.cells.size()) {
                playing = false;
                lost = true;
                sound.playLoseSound();
                lose.getView().setVisibility(View.VISIBLE);
            } else {
                // Reschedules itself for the next second.
                handler.postDelayed(this, 1000);
            }
        }
    };

    public GamePanel(Activity activity, Handler mainHandler) {
        this.activity = activity;
        this.mainHandler = mainHandler;
        store = PuzzleDataStore.getInstance(activity);
        sound = SoundManager.getInstance(activity);
        view = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.game, null);
        board = (BoardView) view.findViewById(R.id.game_board);
        // The board posts its drops and turns to this panel's handler.
        board.handler = handler;
        tourView = view.findViewById(R.id.game_tour);
        tour = new TourPanel(activity, tourView, handler);
        StatusBar bar = new StatusBar(activity, handler);
        bar.buildView();
        // Layers added later draw over earlier ones in the frame: status bar, then menu, then lose
        // panel.
        view.addView(bar.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        menu = new MenuPanel(activity, handler);
        menu.createView();
        // Stays hidden until message 19 toggles it.
        menu.getView().setVisibility(View.GONE);
        view.addView(menu.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        lose = new LoseDialogView(activity, handler);
        lose.buildView();
        lose.getView().setVisibility(View.GONE);
        view.addView(lose.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The tour was inflated with the layout, so it is raised above the layers added after it.
        tourView.bringToFront();
    }

    public View getView() {
        return view;
    }

    /** Plays the entry's gallery from its picture on; the mode's tour comes first the first time. */
    public void start(GalleryEntry entry, BoardConfig config) {
        // begin comes first, so entry and config are set before the tour or loadLevel reads them.
        begin(entry, config);
        GalleryItem g = entry.gallery;
        // Starts at the entry's index when it is set; otherwise a type 4 gallery uses its task's
        // selected index, and any other gallery starts at picture 1.
        level = entry.index > 0 ? entry.index : g.type == 4 ? g.task.selectedIndex : 1;
        // The tour shows only for a valid mode that differs from the stored one; its end (message
        // 5) stores the mode and loads the level.
        if (PuzzleDataStore.isValidScreenMode(config.mode) && config.mode != store.screenMode) {
            tourView.setVisibility(View.VISIBLE);
            tour.showTour(config.mode);
        } else {
            loadLevel();
        }
    }

    /** Opens a saved game: its own picture, pieces, groups and turns. */
    public boolean resume(String savedPath) {
        SavedGameData data = new SavedGameData(activity);
        // The saved thumbnail is the picture to cut; if loading or decoding fails, false is
        // returned before any state changes.
        Bitmap pic = data.load(savedPath) ? BitmapFactory.decodeFile(data.getThumbnailPath()) : null;
        if (pic == null) return false;
        GalleryEntry e = new GalleryEntry();
        e.gallery = data.gallery;
        // mainMenu stores the mode plus 1, so 1 is taken off here.
        e.mode = data.gameType - 1;
        begin(e, data.config);
        level = data.level;
        picture = pic;
        // Cut as not fresh so pieces start upright; restore then applies the saved turns and
        // groups.
        board.cut(pic, config, false);
        board.restore(data.pieces);
        moves = data.total;
        time = data.time;
        // The clock carries on from the saved time, and a resumed game never shows the tour.
        ticking(true);
        return true;
    }

    /** Saves the game (not a lost one) and goes back to the main screen. */
    public void mainMenu() {
        // Nothing is saved before a picture is loaded or after a loss.
        if (picture != null && !lost) {
            SavedGameData data = new SavedGameData(activity);
            data.gameType = entry.mode + 1;
            data.mode = config.mode;
            data.level = level;
            data.total = moves;
            data.time = time;
            data.gallery = entry.gallery;
            data.config = config;
            data.pieces = new JSONArray();
            // One object per piece in cells order; BoardView.restore reads them back by row and
            // column.
            for (PuzzleTile t : board.cells) data.pieces.put(t.toJson());
            data.picture = picture;
            data.save();
        }
        back();
    }

    public void pause() {
        // Stops the clock without clearing playing, so resumeTicking can start it again.
        handler.removeCallbacks(tick);
    }

    public void resumeTicking() {
        // Only while playing, so a lost or finished game stays stopped.
        if (playing) ticking(true);
    }

    public void release() {
        ticking(false);
    }

    /**
     * Resets the state start and resume share: clears the picture and the loss, hides the lose
     * panel and tour, and applies the background and orientation from config.
     */
    private void begin(GalleryEntry entry, BoardConfig config) {
        this.entry = entry;
        this.config = config;
        picture = null;
        lost = false;
        lose.getView().setVisibility(View.GONE);
        tourView.setVisibility(View.GONE);
        // The modulo keeps an out-of-range saved index inside COLORS.
        board.setBackgroundColor(COLORS[config.background % COLORS.length]);
        activity.setRequestedOrientation(config.orientation);
        sound.playMusic(2);
    }

    /**
     * Stops the clock before handing control back to the main handler with message 1.
     */
    private void back() {
        ticking(false);
        YoPuzzle.sendMessage(mainHandler, 1, 0, 0);
    }

    private void ticking(boolean on) {
        playing = on;
        // Clearing any queued tick first means at most one is ever pending, even if this is called
        // twice.
        handler.removeCallbacks(tick);
        if (on) handler.postDelayed(tick, 1000);
    }

    /**
     * Resets the counts, cuts fresh so pieces may start turned, sorts if the setting is on, and
     * starts the clock.
     */
    private void play(Bitmap pic) {
        picture = pic;
        lost = false;
        moves = 0;
        time = 0;
        board.cut(pic, config, true);
        if (store.jigsawSort) board.sort();
        sound.playStartSound();
        ticking(true);
    }

    /** The level's picture; a downloaded one is fetched off the UI thread. None: a toast and back. */
    private void loadLevel() {
        // Copies level and gallery into finals, so the thread uses the values from the moment of
        // the call.
        final int n = level;
        final GalleryItem g = entry.gallery;
        // Types 2 and 4 may need the network, so they load on a new thread and hand the bitmap
        // back to the main looper through handler.
        if (g.type == 2 || g.type == 4) {
            new Thread(new Runnable() {
                public void run() {
                    // A type 4 gallery asks its task for the address, so with no task there is no
                    // picture.
                    String url = g.type == 2 ? GameStats.getPictureUrl(activity, g, n)
                            : g.task == null ? null : g.task.getImageUrl(n);
                    // fetchFile returns the cached file or downloads it first; null on failure
                    // ends as a null bitmap.
                    File f = url == null ? null : ImageFileCache.fetchFile(activity, url, ".jpg");
                    final Bitmap pic = f == null ? null : decode(f.getPath());
                    handler.post(new Runnable() {
                        public void run() {
                            show(pic);
                        }
                    });
                }
            }).start();
        } else {
            // Other types are decoded right away on the UI thread.
            show(picture(g, n));
        }
    }

    private void show(Bitmap pic) {
        // A null picture means the level cannot be played: a toast, then back without saving.
        if (pic != null) {
            play(pic);
        } else {
            Toast.makeText(activity, R.string.no_gallery_found, Toast.LENGTH_SHORT).show();
            back();
        }
    }

    private Bitmap picture(GalleryItem g, int n) {
        try {
            if (g.type == 0) {
                TypedArray pictures = activity.getResources().obtainTypedArray(R.array.internal_pictures);
                // Resource id 0 when the array has no entry at n-1, which ends in a null picture.
                int id = pictures.getResourceId(n - 1, 0);
                pictures.recycle();
                return BitmapFactory.decodeResource(activity.getResources(), id);
            } else if (g.type == 1) {
                File[] files = YoPuzzle.favoritesDir(activity).listFiles();
                // Sorted by path, so picture n is the same file between runs while the folder is
                // unchanged.
                Arrays.sort(files);
                return decode(files[n - 1].getPath());
            } else if (g.type == 3) {
                // Reads one path, at offset n-1 of the bucket's path-ordered list.
                ArrayList<String> paths = GalleryScanner.getImagePaths(activity.getContentResolver(), g.id, n - 1, 1);
                return decode(paths.get(0));
            }
            // Any other type treats g.id as an asset path.
            InputStream in = activity.getAssets().open(g.id);
            Bitmap pic = BitmapFactory.decodeStream(in);
            in.close();
            return pic;
        } catch (Exception e) {
            return null;
        }
    }

    private Bitmap decode(String path) {
        // Sampled to about the screen size, without cropping.
        DisplayMetrics m = activity.getResources().getDisplayMetrics();
        return BitmapDecoder.decodeBitmap(path, false, m.widthPixels, m.heightPixels);
    }

    /**
     * Win sound, the favourites copy (a favourite is already saved), then the next level or, at the
     * album's end or when a resumed search has no task, back without the save.
     */
    private void solved() {
        ticking(false);
        sound.playWinSound();
        GalleryItem g = entry.gallery;
        // Type 1 pictures already come from the favourites folder, so they are not copied again.
        if (store.savePictureEnabled && g.type != 1) {
            try {
                YoPuzzle.favoritesDir(activity).mkdirs();
                // The name is the hex hash of type, id and level, so solving the same level again
                // overwrites the same file.
                String name = Integer.toHexString((g.type + "_" + g.id + "_" + level).hashCode()) + ".png";
                FileOutputStream out = new FileOutputStream(new File(YoPuzzle.favoritesDir(activity), name));
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // e.g. solving level 5 of an album with imageCount 5 ends the game.
        if (entry.mode != 2 && level < g.imageCount && (g.type != 4 || g.task != null)) {
            level++;
            loadLevel();
        } else {
            SavedGameData data = new SavedGameData(activity);
            // Removes this gallery's save for the game type, so a finished game is not offered to
            // resume.
            data.filePath = SavedGameData.getFilePath(activity, g, entry.mode + 1);
            data.delete();
            // Cleared so a later mainMenu finds nothing to save.
            picture = null;
            back();
        }
    }
}
