/*
 * Checks GameWebViewClient against a GameActivity built on the main layout with a WebBridge. Page
 * events move the activity's pageState, pageLoading flag and WebView visibility. Market links are
 * handed to an activity instead of the WebView, and the album grid forwards taps to the bridge's
 * handler.
 */
package com.melmetro.android.game.yopuzzle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.GridView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameWebViewClientTest {
    final Activity activity = Robolectric.setupActivity(Activity.class);
    final View root = View.inflate(activity, R.layout.main, null);
    final WebBridge bridge = new WebBridge(activity);
    final GameActivity page = new GameActivity(activity, root, bridge);
    final GameWebViewClient client = new GameWebViewClient(page);

    @Test
    public void pageLoadsOrFails() {
        // Building GameActivity already started loading the server URL with pkg and ver query
        // values, and the view stays hidden until a page finishes.
        String url = activity.getString(R.string.server_url) + "/?pkg=" + activity.getPackageName() + "&ver=1";
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
        assertEquals(View.GONE, page.webView.getVisibility());
        // An unsupported-scheme error leaves pageState at 0, and a later finish still marks the
        // page loaded (state 2) and shows it.
        client.onReceivedError(page.webView, WebViewClient.ERROR_UNSUPPORTED_SCHEME, "", url);
        assertEquals(0, page.pageState);
        client.onPageFinished(page.webView, url);
        assertEquals(2, page.pageState);
        assertFalse(page.pageLoading);
        assertEquals(View.VISIBLE, page.webView.getVisibility());

        page.loadPage();
        // A host-lookup error followed by the data:error page ends in state 1: the pending URL is
        // dropped, the view is hidden and a toast reports the failure.
        client.onReceivedError(page.webView, WebViewClient.ERROR_HOST_LOOKUP, "", url);
        client.onPageFinished(page.webView, "data:error");
        assertEquals(1, page.pageState);
        assertNull(page.pendingUrl);
        assertEquals(View.GONE, page.webView.getVisibility());
        assertEquals(activity.getString(R.string.page_load_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeLinksOpenTheStore() {
        // The scheme is matched without regard to case and lowercased, and true tells the WebView
        // not to load it.
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "Market://details?id=X"));
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=X", i.getDataString());
        // Ordinary http URLs return false and start nothing.
        assertFalse(client.shouldOverrideUrlLoading(page.webView, "http://127.0.0.1/x"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void albumTilesCallTheBridge() {
        Recorder handler = new Recorder();
        bridge.setUIHandler(handler);
        GridView grid = root.findViewById(R.id.grid_albums);
        // The album grid has four tiles. Tile 1 sends an entry of gallery type 1, and tile 3 sends
        // message 18.
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        GalleryEntry e = (GalleryEntry) handler.last().obj;
        assertEquals(1, e.gallery.type);
        grid.performItemClick(null, 3, 3);
        assertEquals(18, handler.last().what);
    }
}
