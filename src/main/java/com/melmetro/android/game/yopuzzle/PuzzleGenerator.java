/*
 * Builds a (rows + 1) by (columns + 1) grid of EdgeOffset corners, each owning the random tab and
 * shift of the edge to its right and of the edge below it. It then makes one PuzzleTile per cell
 * that points at four of those corners. Neighbours read the same corner object, so a bump on one
 * piece and the matching slot on the next come from a single value. addEdge turns a corner's tab
 * into a Bezier outline, which is used here to clip each tile's bitmap out of the scaled picture.
 */
package com.melmetro.android.game.yopuzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Random;

/**
 * Cuts a board into tiles over a shared grid of corners and draws the tiles' edges.
 */
public class PuzzleGenerator {
    private final Random random = new Random();

    /**
     * Tile (r, c) reads its top-left corner as top, top-right as left, bottom-right as bottom and
     * bottom-left as right. Border edges are flat and shape 0 has no tabs. Without a picture no
     * bitmaps are made.
     */
    public ArrayList<PuzzleTile> createTiles(int width, int height, int columns, int rows,
            Bitmap picture, int shape, int randomRotation) {
        // Cells may be fractional, and corners keep float positions until the bounds are rounded.
        // For example, 300 by 200 pixels in 3 columns and 2 rows gives 100 by 100 cells and, for
        // any shape but 0, a pivot of 20.
        float cellW = (float) width / columns;
        float cellH = (float) height / rows;
        // The tab size keeps tabs of one piece clear of each other (see addEdge).
        int pivot = shape == 0 ? 0 : (int) (Math.min(cellW, cellH) / 5);
        // There is one more corner than cells in each direction, so the outer border has its own
        // corners.
        EdgeOffset[][] corners = new EdgeOffset[rows + 1][columns + 1];
        for (int i = 0; i <= rows; i++) {
            for (int j = 0; j <= columns; j++) {
                EdgeOffset e = new EdgeOffset();
                e.x = j * cellW;
                e.y = i * cellH;
                // Horizontal edges get a tab only inside the board: rows 0 and rows stay flat, and
                // the last column has no edge to its right.
                if (pivot > 0 && i > 0 && i < rows && j < columns) {
                    e.tabX = random.nextBoolean() ? 1 : -1;
                    // The shift lies within plus or minus cellW/20 (5 pixels for 100-pixel cells)
                    // and moves the tab along its edge.
                    e.shiftX = (random.nextFloat() - 0.5f) * cellW / 10;
                }
                // Vertical edges likewise: columns 0 and columns stay flat, and the last row has
                // no edge below it.
                if (pivot > 0 && j > 0 && j < columns && i < rows) {
                    e.tabY = random.nextBoolean() ? 1 : -1;
                    e.shiftY = (random.nextFloat() - 0.5f) * cellH / 10;
                }
                corners[i][j] = e;
            }
        }
        // Scaled once to the board size, so every tile copies its pixels in board coordinates.
        Bitmap board = picture == null ? null : Bitmap.createScaledBitmap(picture, width, height, true);
        ArrayList<PuzzleTile> tiles = new ArrayList<PuzzleTile>();
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                PuzzleTile t = new PuzzleTile(r, c);
                // In the 3 by 2 example, tile (0, 0) gets corners (0,0), (100,0), (100,100) and
                // (0,100) in that order, which walks its outline clockwise on screen.
                t.top = corners[r][c];
                t.left = corners[r][c + 1];
                t.bottom = corners[r + 1][c + 1];
                t.right = corners[r + 1][c];
                t.pivotX = pivot;
                t.pivotY = pivot;
                // The cell grown by pivot on every side to hold outward tabs: tile (0, 0) above
                // gets (-20, -20, 120, 120), a 140-pixel square.
                t.bounds = new Rect(Math.round(t.top.x) - pivot, Math.round(t.top.y) - pivot,
                        Math.round(t.bottom.x) + pivot, Math.round(t.bottom.y) + pivot);
                t.width = t.bounds.width();
                t.height = t.bounds.height();
                // centerX and centerY hold the cell's top-left grid corner; offsetX and offsetY
                // place that corner inside the tile bitmap, at pivot (20) when the corner falls on
                // a whole pixel.
                t.centerX = t.top.x;
                t.centerY = t.top.y;
                t.offsetX = t.centerX - t.bounds.left;
                t.offsetY = t.centerY - t.bounds.top;
                t.boardWidth = width;
                t.boardHeight = height;
                // x and y start at the bounds' top-left corner, which is the tile's solved spot on
                // the board.
                t.x = t.bounds.left;
                t.y = t.bounds.top;
                if (board != null) {
                    // The same outline as PuzzleView draws, moved into the piece's bitmap.
                    Path path = new Path();
                    path.moveTo(t.top.x, t.top.y);
                    // The top and right edges are walked opposite to the way the tile above and
                    // the tile to the right walk them, so their tabs are negated. For example,
                    // tile (0, 0) goes from corners[0][1] to corners[1][1] with -tabY, while tile
                    // (0, 1) walks back up the same edge as its left side with +tabY, and both get
                    // one curve.
                    addEdge(path, shape, t.top.x, t.top.y, t.left.x, t.left.y, -t.top.tabX, t.top.shiftX, pivot);
                    addEdge(path, shape, t.left.x, t.left.y, t.bottom.x, t.bottom.y, -t.left.tabY, t.left.shiftY, pivot);
                    addEdge(path, shape, t.bottom.x, t.bottom.y, t.right.x, t.right.y, t.right.tabX, t.right.shiftX, pivot);
                    addEdge(path, shape, t.right.x, t.right.y, t.top.x, t.top.y, t.top.tabY, t.top.shiftY, pivot);
                    path.close();
                    // Moves the outline from board coordinates into the tile bitmap, whose origin
                    // is the bounds' top-left corner.
                    path.offset(-t.bounds.left, -t.bounds.top);
                    t.sourceImage = Bitmap.createBitmap(t.width, t.height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(t.sourceImage);
                    canvas.clipPath(path);
                    // Draws the board shifted the same way, so only pixels inside this piece's
                    // outline land in its bitmap and the rest stays transparent.
                    canvas.drawBitmap(board, -t.bounds.left, -t.bounds.top, null);
                    // image starts as a separate, mutable copy of sourceImage.
                    t.image = t.sourceImage.copy(Bitmap.Config.ARGB_8888, true);
                    // Applies zero to three quarter turns, chosen by nextInt(4); only pieces that
                    // got a bitmap are rotated.
                    if (randomRotation == 1) {
                        // rotateAround is right only for +90 degrees at a time.
                        for (int k = random.nextInt(4); k > 0; k--) t.rotate(t.rotation + 90);
                    }
                }
                tiles.add(t);
            }
        }
        return tiles;
    }

    /**
     * Appends the edge from the current point (x1, y1) to (x2, y2). A tab bulges by tab * pivot to
     * the (-dy, dx) side of the direction of travel (into a clockwise outline), so the same edge walked the other way with the opposite
     * tab draws the same curve. Its neck and head widths follow the shape number; -1 takes the
     * shape from the shift, which both pieces sharing the edge have alike.
     */
    public void addEdge(Path path, int shape, float x1, float y1, float x2, float y2, int tab, float shift, int pivot) {
        // The derived shape runs from 1 to 40. A shift of 2.5 gives (int) 242.5 = 242, and 242 %
        // 40 = 2, so shape 3.
        if (shape == -1) shape = 1 + (int) (Math.abs(shift) * 97) % 40;
        // Border edges (tab 0) and square pieces are a straight line to the end point.
        if (shape == 0 || tab == 0) {
            path.lineTo(x2, y2);
            return;
        }
        // The unit direction of travel: (dx, dy) is the along axis and (-dy, dx) the across axis
        // for the control points below.
        float len = (float) Math.hypot(x2 - x1, y2 - y1);
        float dx = (x2 - x1) / len, dy = (y2 - y1) / len;
        // Centre: the midpoint moved by shift along the edge's axis, whichever way it is walked.
        float cx = (x1 + x2) / 2 + Math.abs(dx) * shift, cy = (y1 + y2) / 2 + Math.abs(dy) * shift;
        // n is the neck's half-width in pivots, from 0.25 for shape 1 up to 0.55 for shape 40; h
        // is the head's half-width, 0.6 to 0.9 by shape % 4 (shape 1 gives 0.7).
        float n = 0.25f + 0.3f * (shape - 1) / 39, h = 0.6f + 0.1f * (shape % 4);
        // Along the edge in pivots, across it in tab heights; symmetric, so reversing keeps it.
        float[] q = {-n, 0, -n / 2, .25f, -h, .35f, -h, .7f, -h, .95f, -h / 2, 1, 0, 1,
                h / 2, 1, h, .95f, h, .7f, h, .35f, n / 2, .25f, n, 0};
        // A signed tab height: the sign picks the side, so tab -1 makes a slot where tab +1 makes
        // a bump.
        float b = tab * pivot;
        float[] p = new float[26];
        for (int i = 0; i < 26; i += 2) {
            // The along value times pivot goes on (dx, dy), and the across value times b goes on
            // (-dy, dx). For the edge (0,0) to (100,0) with pivot 20, tab 1 and shift 0, the neck
            // starts at (45, 0) and the head's far point is (50, 20).
            p[i] = cx + q[i] * pivot * dx - q[i + 1] * b * dy;
            p[i + 1] = cy + q[i] * pivot * dy + q[i + 1] * b * dx;
        }
        // A straight run from the edge start to the neck; then four cubic segments through the 12
        // remaining points end on the neck's other side, (55, 0) in the example.
        path.lineTo(p[0], p[1]);
        for (int i = 2; i < 26; i += 6) {
            path.cubicTo(p[i], p[i + 1], p[i + 2], p[i + 3], p[i + 4], p[i + 5]);
        }
        // Finishes the edge with a straight line to its end corner.
        path.lineTo(x2, y2);
    }
}
