/*
 * Exercises the confirm dialog that AlertDialogBuilder produces. It checks the title and message
 * views, the button visibility rules, which value each way of closing reports to the listener, and
 * the more-games button that opens a web page and dismisses the dialog. Every dialog is built on
 * one Robolectric activity, and all listener calls land in the shared which list.
 */
package com.melmetro.android.game.yopuzzle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogBuilderTest {
    final Activity activity = Robolectric.setupActivity(Activity.class);
    final List<Integer> which = new ArrayList<>();

    /**
     * Builds with title T, message M and yes/no texts and records each listener call. A true
     * moreGames flag goes through buildDialog(true), otherwise create(); close controls the close
     * button.
     */
    ConfirmDialog build(boolean close, boolean moreGames) {
        AlertDialogBuilder b = new AlertDialogBuilder(activity).setTitle("T").setMessage("M")
                .setPositiveText("Yes").setNegativeText(android.R.string.no);
        b.setCloseButton(close);
        b.setListener((d, w) -> which.add(w));
        ConfirmDialog d = moreGames ? b.buildDialog(true) : b.create();
        d.show();
        return d;
    }

    @Test
    public void buttonsReportWhichAndDismiss() {
        ConfirmDialog d = build(true, false);
        assertEquals("T", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("M", ((TextView) d.findViewById(R.id.confirm_dlg_message)).getText().toString());
        // A dialog from create() keeps the more-games button hidden.
        assertEquals(View.GONE, d.findViewById(R.id.moreGamesButton).getVisibility());
        d.findViewById(R.id.positiveButton).performClick();
        assertFalse(d.isShowing());
        build(true, false).findViewById(R.id.negativeButton).performClick();
        build(true, false).findViewById(R.id.btn_close).performClick();
        ConfirmDialog back = build(false, false);
        assertEquals(View.GONE, back.findViewById(R.id.btn_close).getVisibility());
        // A key other than back is consumed (true) but leaves the dialog open.
        assertTrue(back.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
        assertTrue(back.isShowing());
        back.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertFalse(back.isShowing());
        // The order of closes gives the sequence: positive reports 2, negative reports 3, and both
        // the close button and the back key report 1.
        assertEquals(List.of(2, 3, 1, 1), which);
    }

    @Test
    public void contentViewAndMoreGames() {
        TextView content = new TextView(activity);
        AlertDialogBuilder b = new AlertDialogBuilder(activity).setContentView(content);
        ConfirmDialog d = b.buildDialog(true);
        // The supplied view is attached inside R.id.content.
        assertSame(content.getParent(), d.findViewById(R.id.content));
        // No positive text was set, so the positive button stays hidden.
        assertEquals(View.GONE, d.findViewById(R.id.positiveButton).getVisibility());
        d.show();
        d.findViewById(R.id.moreGamesButton).performClick();
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // The page link carries the app's package name and ver=1 as query values.
        assertTrue(i.getDataString(), i.getDataString().contains("pkg=" + activity.getPackageName() + "&ver=1"));
        assertFalse(d.isShowing());
    }
}
