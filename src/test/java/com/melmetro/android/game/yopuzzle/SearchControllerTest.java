/*
 * Runs SearchController against the GameServer stub, which serves files from a temporary folder.
 * search wires a controller into an attached activity and clicks the search button. awaitCount
 * idles the main looper until the search task stops and the grid holds the expected number of
 * results. The tests cover paging up to the end of the results, the message sent when a result is
 * picked, a search that finds nothing, and reset after a failed image fetch.
 */
package com.melmetro.android.game.yopuzzle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubs.GameServer;

@RunWith(RobolectricTestRunner.class)
public class SearchControllerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    final Context context = RuntimeEnvironment.getApplication();
    final List<Message> sent = new ArrayList<>();
    SearchController ctl;
    GridView grid;

    /**
     * Starts the server on the given folder, then fills in the keyword and clicks search. Results
     * go to the sent list as copies.
     */
    void search(File root, String keyword) throws Exception {
        GameServer.start(root);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = LayoutInflater.from(activity).inflate(R.layout.image_searcher, null);
        activity.setContentView(view); // attached, so rootView.post runs
        ctl = new SearchController(context, view, new Handler(Looper.getMainLooper(), m -> sent.add(Message.obtain(m))));
        grid = view.findViewById(R.id.grid_thumb);
        ((EditText) view.findViewById(R.id.ed_keyword)).setText(keyword);
        view.findViewById(R.id.btn_search_image).performClick();
    }

    void awaitCount(int n) throws Exception {
        // Polls every 10 ms for up to 10 seconds. It idles the main looper on each pass so posted
        // results reach the adapter and the grid can request more.
        for (long end = System.currentTimeMillis() + 10000; ctl.searchTask.isSearching() || ctl.adapter.getCount() != n; Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void findsPagesAndPicksAResult() throws Exception {
        File pics = tmp.newFolder("pictures");
        Bitmap bmp = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // Ten names contain flower in any case, including Flower0 and red_flower9; sky does not.
        for (String name : new String[] {"Flower0", "flower1", "flower2", "flower3", "flower4", "flower5",
                "flower6", "flower7", "flower8", "red_flower9", "sky"}) {
            try (FileOutputStream out = new FileOutputStream(new File(pics, name + ".jpg"))) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        search(tmp.getRoot(), "flower");
        // This wait never idles the main looper, so results posted to it are not yet in the
        // adapter.
        for (int i = 0; ctl.searchTask.isSearching() && i < 1000; i++) Thread.sleep(10);
        assertEquals("results join the grid on the UI thread", 1, ctl.adapter.getCount());
        // The laid-out grid shows the whole first page, so its ScrollLoader asks for the rest.
        awaitCount(10);
        // Reaching the end shows exactly one toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(context.getString(R.string.no_more_search_result), ShadowToast.getTextOfLatestToast());
        // Once the end is reached, searchMore returns false.
        assertFalse(ctl.searchTask.searchMore(10));

        // Position 9 becomes selectedIndex 10, which maps to the tenth match, red_flower9. The
        // message is 4 with gallery type 4.
        grid.performItemClick(null, 9, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Message m = sent.get(0);
        GalleryEntry entry = (GalleryEntry) m.obj;
        assertEquals(4, m.what);
        assertEquals(4, entry.gallery.type);
        assertEquals(10, entry.gallery.task.selectedIndex);
        assertEquals("http://127.0.0.1:18765/pictures/red_flower9.jpg", entry.gallery.task.getImageUrl(10));
    }

    @Test
    public void serverErrorEndsTheSearch() throws Exception {
        // The folder has no pictures directory, so the search ends with no results and the same
        // toast.
        search(tmp.getRoot(), "flower");
        awaitCount(0);
        assertEquals(context.getString(R.string.no_more_search_result), ShadowToast.getTextOfLatestToast());

        // a result that can't be fetched shows the placeholder, which a reset must not recycle
        new SearchResultCallback(ctl).onImageFound(context.getString(R.string.server_url) + "/none.jpg", "", 1);
        shadowOf(Looper.getMainLooper()).idle();
        // reset after the failed fetch must leave the shared placeholder bitmap usable.
        ctl.reset();
        assertFalse(ctl.brokenBitmap.isRecycled());
    }
}
