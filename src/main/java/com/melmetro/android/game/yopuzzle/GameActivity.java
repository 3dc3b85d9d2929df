/*
 * Wires the main screen's WebView and album grid to the shared WebBridge, so that a tapped album
 * and a call from the page reach the app the same way. loadPage tags the server address with
 * AppUtils, resets pageState to 0 and shows the search album only when a network is available.
 * updateView keeps the WebView hidden until pageState reaches 2.
 */
package com.melmetro.android.game.yopuzzle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.melmetro.android.game.yopuzzle.util.ImageFileCache;

/**
 * The main page's controller: the grid of local albums and the game's page in a WebView, whose
 * calls reach the app through the WebBridge. pageState: 0 loading, 1 failed, 2 loaded.
 */
public class GameActivity {
    final Activity activity;
    final WebView webView;
    final AlbumAdapter adapter;
    boolean pageLoading;
    int pageState;
    String pendingUrl;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public GameActivity(Activity activity, View root, final WebBridge bridge) {
        this.activity = activity;
        webView = (WebView) root.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach the WebBridge's methods as window.bridge; JavaScript is enabled above
        // so that they can run.
        webView.addJavascriptInterface(bridge, "bridge");
        webView.setWebViewClient(new GameWebViewClient(this));

        adapter = new AlbumAdapter(this, activity);
        GridView grid = (GridView) root.findViewById(R.id.grid_albums);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                AlbumInfo info = (AlbumInfo) adapter.getItem(position);
                // A tapped album is opened as though the page had called selected_album, starting
                // at index 0.
                bridge.selected_album(info.id, info.title, 0);
            }
        });
        loadPage();
    }

    /**
     * Loads the page again; the search album shows only while the network is there.
     */
    public void loadPage() {
        // The server root with pkg and ver query parameters added.
        pendingUrl = AppUtils.buildUrl(activity, activity.getString(R.string.server_url) + "/");
        pageLoading = true;
        // State 0 keeps the WebView hidden through updateView until the page counts as loaded.
        pageState = 0;
        // Network is checked on every reload, so after a refresh the search album reappears once
        // the device is back online.
        adapter.setSearchAlbumVisible(ImageFileCache.isNetworkAvailable(activity));
        updateView();
        webView.loadUrl(pendingUrl);
    }

    void updateView() {
        // Visible only when loaded; while loading or failed (states 0 and 1) it is GONE and takes
        // no space.
        webView.setVisibility(pageState == 2 ? View.VISIBLE : View.GONE);
    }

    void showErrorPage() {
        Toast.makeText(activity, R.string.page_load_failed, Toast.LENGTH_SHORT).show();
    }
}
