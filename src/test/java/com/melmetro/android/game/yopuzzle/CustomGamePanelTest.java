/*
 * Drives CustomGamePanel through its inflated custom_game layout, with a Recorder as the handler
 * and mode 0. The prev/next buttons step three ViewFlippers, and play sends the chosen board as a
 * BoardConfig. The test checks wrap-around at both ends, the values sent, and how setMode fixes
 * the shape and shows or hides the picker rows.
 */
package com.melmetro.android.game.yopuzzle;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomGamePanelTest {
    final Context context = RuntimeEnvironment.getApplication();
    final View root = LayoutInflater.from(context).inflate(R.layout.custom_game, null);
    final Recorder handler = new Recorder();
    final CustomGamePanel panel = new CustomGamePanel(context, root, handler, SoundManager.getInstance(context), 0);

    /**
     * Reads the text of the flipper's current child, which is the label the user sees.
     */
    String shown(int flipperId) {
        ViewFlipper f = root.findViewById(flipperId);
        return ((TextView) f.getCurrentView()).getText().toString();
    }

    void click(int id) {
        root.findViewById(id).performClick();
    }

    @Test
    public void pickersWrapAndPlaySendsTheChoice() {
        // Shape starts on Random: prev wraps back to 40, next returns to Random, and next again
        // wraps to 0.
        click(R.id.BtnShapePrev);
        assertEquals("40", shown(R.id.vf_shapes));
        click(R.id.BtnShapeNext);
        assertEquals("Random", shown(R.id.vf_shapes));
        click(R.id.BtnShapeNext);
        assertEquals("0", shown(R.id.vf_shapes));
        // From the first pieces entry, prev wraps to the last (10 x 10), and two nexts land on the
        // second entry, 4 x 4.
        click(R.id.BtnPiecesPrev);
        assertEquals("10 x 10 (100)", shown(R.id.vf_pieces));
        click(R.id.BtnPiecesNext);
        click(R.id.BtnPiecesNext);
        assertEquals("4 x 4 (16)", shown(R.id.vf_pieces));
        // Rotation goes prev to Turning, prev to Upright, then next back to Turning.
        click(R.id.BtnRotationPrev);
        assertEquals("Turning", shown(R.id.VfRotation));
        click(R.id.BtnRotationPrev);
        assertEquals("Upright", shown(R.id.VfRotation));
        click(R.id.BtnRotationNext);
        click(R.id.BtnPlayCustom);
        BoardConfig c = (BoardConfig) handler.last().obj;
        assertEquals(0, handler.last().what);
        // Traced from the clicks above: the shape left on 0 gives 0, 4 x 4 gives columns and rows
        // of 4, and Turning gives rotation 1. Type 2, mode 0 and orientation 2 come from the panel
        // itself.
        assertArrayEquals(new int[] {0, 4, 4, 1, 2, 0, 2},
                new int[] {c.shape, c.columns, c.rows, c.rotation, c.type, c.mode, c.orientation});
        click(R.id.BtnCustomBack);
        // The back button sends message 5 instead of a board.
        assertEquals(5, handler.last().what);
    }

    @Test
    public void modesFixShapeAndHidePickers() {
        // Mode 5 pins the shape to 0 but keeps its row visible and hides rotation. Mode 3 hides
        // the shape row, and mode 6 forces randomRotation to 1 and shows the rotation row.
        panel.setMode(5);
        assertEquals(0, panel.shape);
        assertEquals(View.VISIBLE, root.findViewById(R.id.LayoutShape).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.LayoutRotation).getVisibility());
        panel.setMode(3);
        assertEquals(View.GONE, root.findViewById(R.id.LayoutShape).getVisibility());
        panel.setMode(6);
        assertEquals(1, panel.randomRotation);
        assertEquals(View.VISIBLE, root.findViewById(R.id.LayoutRotation).getVisibility());
    }
}
