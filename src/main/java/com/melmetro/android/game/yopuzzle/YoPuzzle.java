/*
 * Builds every screen once in onCreate, stacked in one FrameLayout, and show() switches between
 * them by visibility; the game screen also hides the navigation bar. The screens, the bridge and
 * the licence callback are all given the main-thread handler, and onMessage maps each message
 * number to a screen change, a game start or a setting. A gallery picked through message 4 is kept
 * in pendingEntry until message 0 plays it with the board carried in that message.
 */
package com.melmetro.android.game.yopuzzle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.a.a.LicenseChecker;
import com.melmetro.android.game.yopuzzle.ui.GalleryPanel;
import com.melmetro.android.game.yopuzzle.ui.GamePanel;
import com.melmetro.android.game.yopuzzle.ui.NavigationBar;
import com.melmetro.android.game.yopuzzle.ui.SavedGamesPanel;

import java.io.File;

import stubs.Ads;
import stubs.SignIn;

/**
 * The launcher Activity: the navigation bar over one screen at a time, joined by the messages
 * that the screens, the page and the licence check send to its handler.
 */
public class YoPuzzle extends Activity {
    PuzzleDataStore store;
    SoundManager sound;
    NavigationBar navigation;
    FrameLayout screens;
    View mainView, builtinView, galleryView, searchView, customView, savedView;
    WebBridge bridge;
    GameActivity page;
    GalleryPanel gallery;
    SearchController search;
    CustomGamePanel custom;
    SavedGamesPanel saved;
    GamePanel game;
    View banner;
    /**
     * Not stored: it starts true each time the Activity is created and is switched by messages 33
     * and 34.
     */
    boolean fullScreenAdEnabled = true;
    /** the picked gallery, waiting for the custom game's Play */
    GalleryEntry pendingEntry;

    /**
     * Bound to the main looper, so messages posted from background threads are handled on the UI
     * thread, where views may be touched.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onMessage(msg);
        }
    };

    /**
     * Carries only what and two ints, with no object, so it suits the message cases that ignore
     * msg.obj.
     */
    public static void sendMessage(Handler handler, int what, int arg1, int arg2) {
        Message msg = handler.obtainMessage(what, arg1, arg2);
        handler.sendMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        store = PuzzleDataStore.getInstance(this);
        // Settings are loaded before the sound manager and the banner read them below.
        store.load();
        sound = SoundManager.getInstance(this);
        sound.setSoundEnabled(store.soundEnabled);
        sound.setMusicEnabled(store.musicEnabled);
        bridge = new WebBridge(this);
        bridge.setUIHandler(handler);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        navigation = new NavigationBar(this, handler);
        root.addView(navigation.getView());
        screens = new FrameLayout(this);
        // Height 0 with weight 1 gives the screen area whatever height the navigation bar leaves.
        root.addView(screens, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        mainView = addScreen(R.layout.main);
        page = new GameActivity(this, mainView, bridge);
        mainView.findViewById(R.id.BtnSavedGames).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sound.playClickSound();
                // The list is refreshed before the screen appears, so it includes games saved
                // since it was last shown.
                saved.refresh();
                show(savedView);
            }
        });
        banner = Ads.banner(this);
        // Hidden from the start when the stored setting has turned banners off.
        banner.setVisibility(store.bannerAdEnabled ? View.VISIBLE : View.GONE);
        ((LinearLayout) mainView).addView(banner);

        builtinView = addScreen(R.layout.builtin);
        TypedArray pictures = getResources().obtainTypedArray(R.array.internal_pictures);
        int[] ids = new int[pictures.length()];
        // Copies the resource ids of the built-in pictures into a plain int array for the adapter;
        // the typed array is recycled right after.
        for (int i = 0; i < ids.length; i++) ids[i] = pictures.getResourceId(i, 0);
        pictures.recycle();
        Gallery builtin = (Gallery) builtinView.findViewById(R.id.gallery_builtin);
        builtin.setAdapter(new GalleryImageAdapter(this, ids));
        builtin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Positions count from 0 and entry indexes from 1, so the first picture is index
                // 1. pendingEntry was set by message 4, which is what shows this screen.
                pendingEntry.index = position + 1;
                showCustomGame();
            }
        });

        galleryView = addScreen(R.layout.user_gallery);
        searchView = addScreen(R.layout.image_searcher);
        search = new SearchController(this, searchView, handler);
        customView = addScreen(R.layout.custom_game);
        custom = new CustomGamePanel(this, customView, handler, sound, 0);
        savedView = addScreen(R.layout.saved_games);
        saved = new SavedGamesPanel(this, savedView, handler);
        // The game panel supplies its own view, added last to the same stack.
        game = new GamePanel(this, handler);
        screens.addView(game.getView());

        // Starts on the main screen, which also starts music track 1.
        showMain();
        new LicenseChecker().checkAccess(new RatePromptController(this, handler));
    }

    private View addScreen(int layout) {
        // Inflated against the screen stack to get its layout params, then added by hand.
        View v = getLayoutInflater().inflate(layout, screens, false);
        screens.addView(v);
        return v;
    }

    private void show(View screen) {
        for (int i = 0; i < screens.getChildCount(); i++) {
            View v = screens.getChildAt(i);
            // Exactly one screen is visible; all others are GONE and take no space.
            v.setVisibility(v == screen ? View.VISIBLE : View.GONE);
        }
        // Refresh (message 23) is offered only on the two screens it knows how to reload.
        navigation.setRefreshVisible(screen == mainView || screen == galleryView);
        if (screen == game.getView()) navigation.hide();
        else navigation.show();
    }

    boolean isShown(View screen) {
        return screen.getVisibility() == View.VISIBLE;
    }

    void showMain() {
        show(mainView);
        // Starts track 1 only when another track or none is current, so returning to the main
        // screen does not restart it.
        if (sound.getCurrentMusic() != 1) sound.playMusic(1);
    }

    void showCustomGame() {
        // Falls back to mode 0 when the stored screen mode is not valid.
        custom.setMode(PuzzleDataStore.isValidScreenMode(store.screenMode) ? store.screenMode : 0);
        show(customView);
    }

    void playGame(GalleryEntry entry, BoardConfig config) {
        show(game.getView());
        game.start(entry, config);
    }

    /**
     * Solved pictures kept as favourites.
     */
    public static File favoritesDir(Context context) {
        // Message 4 counts the entries of this folder as the favourite gallery's picture count.
        return new File(context.getFilesDir(), "favorites");
    }

    void onMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Plays the gallery kept from message 4 with the board sent in this message.
                playGame(pendingEntry, (BoardConfig) msg.obj);
                break;
            case 1:
                showMain();
                break;
            case 4: {
                pendingEntry = (GalleryEntry) msg.obj;
                GalleryItem g = pendingEntry.gallery;
                // Built-in pictures: the count comes from the built-in gallery's adapter, and the
                // picture picker comes before the custom game screen.
                if (g.type == 0) {
                    g.imageCount = ((Gallery) builtinView.findViewById(R.id.gallery_builtin)).getAdapter().getCount();
                    show(builtinView);
                    break;
                }
                if (g.type == 1) {
                    // list() can return null, which counts as 0; an empty favourite gallery shows
                    // a toast and stays on the current screen.
                    String[] files = favoritesDir(this).list();
                    g.imageCount = files == null ? 0 : files.length;
                    if (g.imageCount == 0) {
                        Toast.makeText(this, R.string.no_favorites, Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                // Every other gallery type goes straight to the custom game screen.
                showCustomGame();
                break;
            }
            case 5:
                // Back from the main screen closes the Activity; from any other screen it returns
                // to the main screen.
                if (isShown(mainView)) finish();
                else showMain();
                break;
            case 6:
                showSettings();
                break;
            case 7:
                // Opens the app's store page by package name and records that the game was rated.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                store.setRatedGame(true);
                break;
            case 8: {
                // Stays empty if the package lookup throws, so the dialog then shows just the app
                // name.
                String version = "";
                try {
                    version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (Exception e) {
                }
                new AlertDialogBuilder(this).setTitle(getString(R.string.app_name))
                        .setMessage(getString(R.string.app_name) + " " + version)
                        .setPositiveText(android.R.string.ok).setCancelable(true).create().show();
                break;
            }
            case 10:
            case 11: {
                // Messages 10 and 11 carry a complete GalleryEntry and play it with its own board,
                // skipping the custom game screen.
                GalleryEntry entry = (GalleryEntry) msg.obj;
                playGame(entry, entry.config);
                break;
            }
            case 14: {
                String name = SignIn.signIn(this);
                // The signed-in name is stored as the master name; signing out (message 15) stores
                // an empty one.
                store.setMasterName(name);
                Toast.makeText(this, getString(R.string.signed_in, name), Toast.LENGTH_SHORT).show();
                break;
            }
            case 15:
                store.setMasterName("");
                Toast.makeText(this, R.string.signed_out, Toast.LENGTH_SHORT).show();
                break;
            case 16:
            case 17: {
                AlertDialogBuilder d = new AlertDialogBuilder(this).setTitle(getString(R.string.app_name))
                        .setMessage(getString(R.string.dlg_not_licensed)).setPositiveText(android.R.string.ok);
                // Pressing OK ends the Activity.
                d.setListener(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                d.create().show();
                break;
            }
            case 18:
                show(searchView);
                break;
            case 19:
                // The gallery panel is created on the first visit and then kept; refresh (message
                // 23) replaces it.
                if (gallery == null) gallery = new GalleryPanel(this, galleryView, bridge);
                show(galleryView);
                break;
            case 20:
                show(game.getView());
                // If the saved game cannot be resumed, the main screen comes back instead.
                if (!game.resume((String) msg.obj)) showMain();
                break;
            case 21: {
                SavedGameData data = new SavedGameData(this);
                // Only filePath is needed, because delete() derives the thumbnail's path from it.
                data.filePath = (String) msg.obj;
                data.delete();
                break;
            }
            case 22: {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, getPackageName()));
                startActivity(Intent.createChooser(send, getString(R.string.app_name)));
                break;
            }
            case 23:
                // The main screen reloads its page and the gallery screen is rebuilt; any other
                // screen ignores the message.
                if (isShown(mainView)) page.loadPage();
                else if (isShown(galleryView)) {
                    // The old panel is stopped before a new one is built on the same view.
                    gallery.stop();
                    gallery = new GalleryPanel(this, galleryView, bridge);
                }
                break;
            case 29:
                if (fullScreenAdEnabled) Ads.fullScreen(this).show();
                break;
            case 31:
            case 32:
                // 31 turns banners on and 32 turns them off; the choice is stored and applied at
                // once.
                store.setBannerAdEnabled(msg.what == 31);
                banner.setVisibility(store.bannerAdEnabled ? View.VISIBLE : View.GONE);
                break;
            case 33:
            case 34:
                // 33 enables full-screen ads and 34 disables them, for this Activity's lifetime
                // only.
                fullScreenAdEnabled = msg.what == 33;
                break;
        }
    }

    private void showSettings() {
        View v = getLayoutInflater().inflate(R.layout.settings, null);
        CompoundButton.OnCheckedChangeListener l = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton b, boolean on) {
                switch (b.getId()) {
                    case R.id.cb_sound:
                        store.setSoundEnabled(on);
                        sound.setSoundEnabled(on);
                        break;
                    case R.id.cb_music:
                        store.setMusicEnabled(on);
                        sound.setMusicEnabled(on);
                        // Turning music on plays track 2 while the game screen shows and track 1
                        // anywhere else.
                        if (on) sound.playMusic(isShown(game.getView()) ? 2 : 1);
                        else sound.stopMusic();
                        break;
                    case R.id.cb_save_picture:
                        store.setSavePictureEnabled(on);
                        break;
                }
            }
        };
        bind(v, R.id.cb_sound, store.soundEnabled, l);
        bind(v, R.id.cb_music, store.musicEnabled, l);
        bind(v, R.id.cb_save_picture, store.savePictureEnabled, l);
        new AlertDialogBuilder(this).setTitle(getString(R.string.app_name)).setContentView(v)
                .setPositiveText(android.R.string.ok).setCancelable(true).create().show();
    }

    private static void bind(View v, int id, boolean checked, CompoundButton.OnCheckedChangeListener l) {
        CheckBox box = (CheckBox) v.findViewById(id);
        // The box is checked before the listener is attached, so showing the stored state does not
        // write it back or toggle the sound.
        box.setChecked(checked);
        box.setOnCheckedChangeListener(l);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The saved-games panel handles the item first; anything it does not handle goes to the
        // default handling.
        return saved.onContextItemSelected(item) || super.onContextItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // During a game, back opens the game's own main menu instead of leaving the game screen.
        if (isShown(game.getView())) game.mainMenu();
        else if (isShown(mainView)) super.onBackPressed();
        else showMain();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Music and the game stop with the Activity and resume in onResume.
        sound.pauseMusic();
        game.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sound.resumeMusic();
        game.resumeTicking();
    }

    @Override
    protected void onDestroy() {
        sound.release();
        game.release();
        // gallery is null if the gallery screen was never opened.
        if (gallery != null) gallery.stop();
        search.reset();
        saved.releaseAdapter();
        super.onDestroy();
    }
}
