/*
 * Cuts a picture into pieces that fill a centred board rectangle, then scatters or sorts them,
 * draws them, and lets the player drag groups, snap them to true neighbours and turn them. cells
 * keeps the pieces at index row*columns+column, and restore and neighbour rely on that layout;
 * tiles is reordered freely for drawing. cut must run before restore, scatter, sort or touch
 * handling, since it sets the size, grid and both lists. A group is a root piece with children,
 * and moving or turning always acts on the root. After each drop or turn the handler gets message
 * 30, so the owner can count moves and test isSolved.
 */
package com.melmetro.android.game.yopuzzle.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.melmetro.android.game.yopuzzle.BoardConfig;
import com.melmetro.android.game.yopuzzle.PuzzleGenerator;
import com.melmetro.android.game.yopuzzle.PuzzleTile;
import com.melmetro.android.game.yopuzzle.SoundManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The jigsaw board: pieces to drag, join and turn; each drop or turn sends message 30 to the handler. */
public class BoardView extends View {
    /** the pieces in row order, and in drawing order (the last on top) */
    ArrayList<PuzzleTile> cells = new ArrayList<PuzzleTile>(), tiles = new ArrayList<PuzzleTile>();
    /**
     * Set by the owning panel before any touch arrives; a drop or turn posts message 30 to it.
     */
    Handler handler;
    /**
     * preview draws the whole picture faintly under the pieces; showEdge hides every piece that is
     * not on the picture's border.
     */
    boolean preview, showEdge;
    /**
     * turning means the config allows turns, so a tap turns a group; moved means the current drag
     * went past the touch slop, so the release counts as a drop and not a tap.
     */
    private boolean turning, moved;
    /**
     * w and h are the area pieces are placed in; they come from the view, or from the screen when
     * the view is not laid out yet.
     */
    private int columns, rows, w, h;
    /**
     * tolerance is how far a piece may sit from its true place beside a neighbour and still join;
     * lastX and lastY give drag deltas, while downX and downY give the press point for the slop
     * test.
     */
    private float tolerance, lastX, lastY, downX, downY;
    private Bitmap picture;
    /**
     * Root of the group being dragged, null when no drag is active.
     */
    private PuzzleTile drag;
    private final RectF boardRect = new RectF();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Cuts the picture fitted into 60% of the view (or screen) and scatters the pieces; fresh ones start turned. */
    void cut(Bitmap pic, BoardConfig config, boolean fresh) {
        // Before layout getWidth and getHeight are 0, so the display size is used instead.
        w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        h = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        // The smaller ratio fits the picture in 60% of both sides and keeps its aspect: a 1000x600
        // view and a 2000x1000 picture give min(0.3, 0.36) = 0.3, so the board is 600x300 at
        // (200,150)-(800,450).
        float scale = Math.min(0.6f * w / pic.getWidth(), 0.6f * h / pic.getHeight());
        int pw = (int) (pic.getWidth() * scale), ph = (int) (pic.getHeight() * scale);
        boardRect.set((w - pw) / 2, (h - ph) / 2, (w + pw) / 2, (h + ph) / 2);
        picture = pic;
        columns = config.columns;
        rows = config.rows;
        // Turns are on if either config flag is 1.
        turning = config.randomRotation == 1 || config.rotation == 1;
        // A quarter of the smaller cell side; in the example above a 6x3 grid gives min(100, 100)
        // / 4 = 25 px.
        tolerance = Math.min((float) pw / columns, (float) ph / rows) / 4;
        // Only a fresh game with turning asks the generator for turned pieces; a resumed game gets
        // them upright, and restore turns them to their saved angles.
        cells = new PuzzleGenerator().createTiles(pw, ph, columns, rows, pic, config.shape, fresh && turning ? 1 : 0);
        // A separate copy, so reordering for drawing never disturbs the index layout of cells.
        tiles = new ArrayList<PuzzleTile>(cells);
        // The generator's positions are relative to the picture; adding boardRect's corner moves
        // them into view coordinates.
        for (PuzzleTile t : cells) {
            t.x += boardRect.left;
            t.y += boardRect.top;
        }
        // Applies the current edge-only choice to the new pieces.
        setShowEdge(showEdge);
        // Right after cutting no piece is grouped, so every piece gets a random place.
        scatter();
    }

    /** Turns the pieces and rebuilds the groups of a saved game (PuzzleTile.toJson). */
    void restore(JSONArray pieces) {
        for (int i = 0; i < pieces.length(); i++) {
            JSONObject o = pieces.optJSONObject(i);
            // Pieces are found by saved row and column, so the grid must match the one saved. The
            // piece is turned 90 degrees at a time up to the saved angle, e.g. from 90 to 270 in
            // two steps (180, then 270).
            PuzzleTile t = cells.get(o.optInt("r") * columns + o.optInt("c"));
            while (t.rotation != o.optInt("ro")) t.rotate((t.rotation + 90) % 360);
            // pr and pc give the row and column of the group's root; the piece joins that root's
            // group.
            if (o.has("pr")) cells.get(o.optInt("pr") * columns + o.optInt("pc")).addChild(t);
        }
        scatter(); // also lines the groups up in their turns
    }

    /** Loose pieces to random places. */
    void scatter() {
        for (PuzzleTile t : tiles) {
            // Only pieces in no group move; a root with children keeps its place, so restored
            // groups stay where they are.
            if (t.parent == null && t.children.isEmpty()) {
                // Math.max keeps the range from going negative when a piece is larger than the
                // area; otherwise the piece stays fully inside it.
                t.x = (float) Math.random() * Math.max(0, w - t.width);
                t.y = (float) Math.random() * Math.max(0, h - t.height);
            }
            // Runs for every piece, grouped or not.
            t.updateGroupBounds(true);
        }
        invalidate();
    }

    /** Loose pieces laid in rows from the top left, border pieces first. */
    void sort() {
        float x = 0, y = 0, rowHeight = 0;
        // Pass 0 lays out the border pieces and pass 1 the rest, so the inner pieces carry on in
        // the same rows after the border ones.
        for (int pass = 0; pass < 2; pass++) {
            for (PuzzleTile t : tiles) {
                if (t.parent != null || !t.children.isEmpty() || isBorder(t) != (pass == 0)) continue;
                // Wraps to a new row when the piece would pass the right edge, e.g. w = 300 with
                // 100-wide pieces puts three per row; each row is as tall as its tallest piece.
                if (x + t.width > w) {
                    x = 0;
                    y += rowHeight;
                    rowHeight = 0;
                }
                t.x = x;
                t.y = y;
                t.updateGroupBounds(true);
                x += t.width;
                rowHeight = Math.max(rowHeight, t.height);
            }
        }
        invalidate();
    }

    /**
     * Invisible pieces are skipped by drawing, by the touch hit test and by neighbour, so inner
     * pieces can be neither seen, grabbed nor joined.
     */
    void setShowEdge(boolean edgeOnly) {
        showEdge = edgeOnly;
        for (PuzzleTile t : cells) t.isVisible = !edgeOnly || isBorder(t);
        invalidate();
    }

    /**
     * Uses the piece's place in the picture, not where it lies now.
     */
    boolean isBorder(PuzzleTile t) {
        return t.originalRow == 0 || t.originalColumn == 0 || t.originalRow == rows - 1 || t.originalColumn == columns - 1;
    }

    /** One group, upright. */
    boolean isSolved() {
        // Solved means every piece shares the root of cells[0] and every angle is 0; a one-piece
        // board is solved once it is upright.
        for (PuzzleTile t : cells) if (root(t) != root(cells.get(0)) || t.rotation != 0) return false;
        return true;
    }

    /**
     * Looks only one level up, so groups stay flat: every addChild call here is made on a root.
     */
    static PuzzleTile root(PuzzleTile t) {
        return t.parent != null ? t.parent : t;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Alpha 60 of 255 draws the picture faintly under the pieces; full alpha is restored for
        // the pieces.
        if (preview && picture != null) {
            paint.setAlpha(60);
            canvas.drawBitmap(picture, null, boardRect, paint);
            paint.setAlpha(255);
        }
        // Later pieces in tiles draw on top of earlier ones.
        for (PuzzleTile t : tiles) if (t.isVisible) canvas.drawBitmap(t.image, t.x, t.y, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float ex = e.getX(), ey = e.getY();
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            drag = null;
            // Searches from the end of tiles, so the topmost visible piece under the finger is
            // hit; its group's root becomes the drag.
            for (int i = tiles.size() - 1; i >= 0 && drag == null; i--) {
                PuzzleTile t = tiles.get(i);
                if (t.isVisible && ex >= t.x && ex < t.x + t.width && ey >= t.y && ey < t.y + t.height)
                    drag = root(t);
            }
            // No piece was hit: returning false means the view gets no further events of this
            // gesture.
            if (drag == null) return false;
            for (PuzzleTile t : cells) {
                // Moves each piece of the group to the end of tiles, keeping their relative order,
                // so the whole group draws on top.
                if (root(t) == drag && tiles.remove(t)) tiles.add(t);
            }
            lastX = downX = ex;
            lastY = downY = ey;
            moved = false;
        } else if (drag != null && action == MotionEvent.ACTION_MOVE) {
            // Only the root's position changes by the finger's delta; the members follow through
            // updateGroupBounds.
            drag.x += ex - lastX;
            drag.y += ey - lastY;
            drag.updateGroupBounds(false);
            lastX = ex;
            lastY = ey;
            // Uses the total |dx|+|dy| from the press point, and once true it stays true even if
            // the finger comes back.
            moved |= Math.abs(ex - downX) + Math.abs(ey - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
        } else if (drag != null && action == MotionEvent.ACTION_UP) {
            SoundManager sound = SoundManager.getInstance(getContext());
            if (moved) {
                // join the dropped group to each true neighbour it lies beside
                PuzzleTile dropped = drag;
                // After each join the joined group's root becomes drag and the search repeats, so
                // one drop can chain several joins; it ends when no neighbour is within tolerance.
                for (PuzzleTile b = neighbour(drag); b != null; b = neighbour(drag)) {
                    root(b).addChild(drag);
                    drag = root(b);
                }
                // A drop that joined anything plays the join sound instead of the move sound.
                if (drag != dropped) sound.playJoinSound();
                else sound.playMoveSound();
            } else if (turning) {
                // A tap without movement turns the whole group a quarter turn, e.g. 270 becomes 0.
                drag.rotateGroup((drag.rotation + 90) % 360);
                drag.updateGroupBounds(true);
                sound.playRotateSound();
            }
            // A tap with turning off sends nothing, so it is not counted as a move.
            if (moved || turning) handler.sendEmptyMessage(30);
            drag = null;
        }
        // Every event that reaches here redraws and is consumed, including moves and releases with
        // no drag.
        invalidate();
        return true;
    }

    /** A visible piece outside group g, beside one of g's on the picture, turned alike and placed where it belongs. */
    private PuzzleTile neighbour(PuzzleTile g) {
        // Compares each piece a of the group with each piece b outside it, so the cost grows with
        // the square of the piece count.
        for (PuzzleTile a : cells) {
            if (root(a) != g) continue;
            for (PuzzleTile b : cells) {
                // b must be visible, turned like a, and exactly one step from a in the picture's
                // grid; a diagonal gives a distance of 2 and is skipped.
                if (root(b) == g || !b.isVisible || b.rotation != a.rotation || Math.abs(a.originalRow - b.originalRow)
                        + Math.abs(a.originalColumn - b.originalColumn) != 1) continue;
                // dx and dy are how far b's on-screen offset from a differs from the offset of
                // their centres, so 0 means b sits exactly where it belongs; e.g. centres 100
                // apart and pieces 110 apart give 10, which is within a tolerance of 25.
                float dx = b.x + b.offsetX - a.x - a.offsetX - (b.centerX - a.centerX);
                float dy = b.y + b.offsetY - a.y - a.offsetY - (b.centerY - a.centerY);
                if (Math.abs(dx) < tolerance && Math.abs(dy) < tolerance) return b;
            }
        }
        return null;
    }
}
