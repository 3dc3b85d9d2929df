/*
 * Renders PuzzleView previews and cuts pictures with PuzzleGenerator in Robolectric's native
 * graphics mode, so pixels can be read back. Outlines are checked by counting opaque pixels near
 * and far from the cell grid. The generated tiles are checked for shared edges, for flat border
 * edges, for where a picture's pixels land in each piece's own bitmap, and for how turned pieces
 * join into groups.
 */
package com.melmetro.android.game.yopuzzle;

import static org.junit.Assert.*;

import android.graphics.*;
import com.melmetro.android.game.yopuzzle.ui.PuzzleView;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleGeneratorTest {
    // Draws a 4x4 preview; returns {pixels near a grid line, pixels away from every grid line}.
    private int[] drawPreview(int shape) {
        PuzzleView v = new PuzzleView(RuntimeEnvironment.getApplication());
        // A 4 x 4 layout with the given shape; the last argument is 0.
        v.setLayout(4, 4, shape, 0);
        // Zero specs are UNSPECIFIED, so the view picks its own size, which is then used as the
        // square side.
        v.measure(0, 0);
        int s = v.getMeasuredWidth();
        v.layout(0, 0, s, s);
        Bitmap b = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        float cell = s / 4f;
        int[] n = new int[2];
        for (int x = 0; x < s; x++) for (int y = 0; y < s; y++) {
            if (Color.alpha(b.getPixel(x, y)) == 0) continue;
            // Distance to the nearest grid line on each axis. With a cell of 50, x = 52 gives
            // min(2, 48) = 2, so the pixel counts as near a line.
            float dx = Math.min(x % cell, cell - x % cell), dy = Math.min(y % cell, cell - y % cell);
            // A pixel more than 3 px from both axes' lines can only come from a tab bulging into
            // the cell.
            n[dx > 3 && dy > 3 ? 1 : 0]++;
        }
        return n;
    }

    @Test
    public void previewOutlines() {
        // Shape 0 draws only along grid lines, and shape 7 also draws inside cells.
        int[] square = drawPreview(0), tabbed = drawPreview(7);
        assertTrue(square[0] > 0);
        assertEquals(0, square[1]);
        assertTrue(tabbed[1] > 0);

        // A 3 x 3 board of 90 x 90 with no picture and shape 7.
        ArrayList<PuzzleTile> t = new PuzzleGenerator().createTiles(90, 90, 3, 3, null, 7, 0);
        // Neighbouring tiles hold the very same edge object, so one tab offset serves both sides.
        assertSame(t.get(0).left, t.get(1).top);
        assertSame(t.get(0).bottom, t.get(4).top);
        assertSame(t.get(0).right, t.get(3).top);
        assertNotEquals(0, t.get(0).left.tabY);
        // Edges on the board's border keep a zero tab offset.
        for (PuzzleTile p : t) {
            if (p.row == 0) assertEquals(0, p.top.tabX);
            if (p.row == 2) assertEquals(0, p.right.tabX);
            if (p.column == 0) assertEquals(0, p.top.tabY);
            if (p.column == 2) assertEquals(0, p.left.tabY);
        }
    }

    // Sums the alpha of a piece's pixels over a rectangle of the board.
    private static long alpha(PuzzleTile p, int x0, int y0, int x1, int y1) {
        long s = 0;
        for (int x = x0; x < x1; x++) for (int y = y0; y < y1; y++)
            s += Color.alpha(p.sourceImage.getPixel(x - p.bounds.left, y - p.bounds.top));
        return s;
    }

    @Test
    public void cutsPictureAndJoinsTurnedPieces() {
        Bitmap pic = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        pic.eraseColor(Color.RED);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        new Canvas(pic).drawRect(100, 0, 200, 200, green);
        // The picture is red on the left half and green on the right. It is cut 2 x 2 with shape
        // -1, giving cells of 100.
        ArrayList<PuzzleTile> t = new PuzzleGenerator().createTiles(200, 200, 2, 2, pic, -1, 0);
        PuzzleTile a = t.get(0), b = t.get(1);
        // Each piece's bitmap spans 20 px beyond its cell on every side to leave room for tabs, so
        // cell 0..100 gives bounds -20..120.
        assertEquals(new Rect(-20, -20, 120, 120), a.bounds);
        // Bitmap pixel (70, 70) is board (50, 50), inside a's red cell.
        assertEquals(Color.RED, a.sourceImage.getPixel(70, 70));
        // board (110, 10): a's bounds, b's cell, no tab
        assertEquals(0, a.sourceImage.getPixel(130, 30));
        // b's bounds start at 80, so its pixel (30, 30) is board (110, 10), which is green.
        assertEquals(Color.GREEN, b.sourceImage.getPixel(30, 30));
        // the tab strips between a and b and between a and c: exactly one of each pair holds a pixel
        assertEquals(510000, alpha(a, 100, 0, 120, 100) + alpha(b, 100, 0, 120, 100), 255);
        assertEquals(510000, alpha(a, 0, 100, 100, 120) + alpha(t.get(2), 0, 100, 100, 120), 255);

        // Both pieces are turned 90 before joining. b, a's right-hand neighbour, then sits one
        // cell (100) below a at the same x.
        a.rotateGroup(90);
        b.rotateGroup(90);
        a.addChild(b);
        assertEquals(a.x, b.x, 0.01);
        assertEquals(a.y + 100, b.y, 0.01);
        // b records its row, column and rotation, and pr/pc match a's row and column.
        assertEquals("{\"r\":0,\"c\":1,\"v\":1,\"ro\":90,\"pr\":0,\"pc\":0}", b.toJson().toString());
        t.get(3).addChild(a); // a leader joining a group hands its members over
        // The group's members move to t.get(3) with a, leaving a with no children.
        assertTrue(a.children.isEmpty());
        assertEquals(2, t.get(3).children.size());

        // A 200 x 100 picture gives cells of 100 x 50, and the last argument of 1 turns pieces.
        // The image width is 100 at 0 or 180 and 50 at 90 or 270, and width follows it.
        for (PuzzleTile p : new PuzzleGenerator().createTiles(200, 100, 2, 2, pic, 0, 1)) {
            assertEquals(p.rotation % 180 == 0 ? 100 : 50, p.image.getWidth());
            assertEquals(p.image.getWidth(), p.width);
        }
    }
}
