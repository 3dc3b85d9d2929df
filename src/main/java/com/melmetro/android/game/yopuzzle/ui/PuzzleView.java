/*
 * Draws the outline of a puzzle grid as a square preview whose side is a fraction of the screen
 * width. setLayout asks the generator for tiles at the view's size and clears the cached outline.
 * The first draw after that traces the four edges of every tile into one path, and later draws
 * reuse that path. setLayout has to run before the first draw, since the tile list starts unset.
 */
package com.melmetro.android.game.yopuzzle.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.DisplayMetrics;
import android.view.View;

import com.melmetro.android.game.yopuzzle.PuzzleDefaults;
import com.melmetro.android.game.yopuzzle.PuzzleGenerator;
import com.melmetro.android.game.yopuzzle.PuzzleTile;

import java.util.ArrayList;

public class PuzzleView extends View {
	private int viewWidth = -1, viewHeight = -1; 
	private int shape = 0;
	private int columns = PuzzleDefaults.minSize, rows = PuzzleDefaults.minSize, randomRotation = 0;
	private ArrayList<PuzzleTile> cells;
	private final Path outline = new Path();
	private final Paint paint = new Paint();
	
	protected PuzzleGenerator generator = new PuzzleGenerator();
	
	public PuzzleView(Context context) {
		super(context);
		
		if (viewWidth == -1 || viewHeight == -1) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// In landscape the side is 30% of the screen width, otherwise 50%; a portrait screen
			// 1080 pixels wide gives a 540 by 540 view.
			float ratio = (getResources().getConfiguration().orientation
					== Configuration.ORIENTATION_LANDSCAPE) ? 0.3f : 0.5f; 
			viewWidth = (int) (ratio*metrics.widthPixels);
			viewHeight = viewWidth;
		}
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored, so the view always asks for its fixed square
		// size.
		setMeasuredDimension(viewWidth, viewHeight);
	}
	
    @Override
    public void onDraw(Canvas canvas) {    	
        drawPuzzle(canvas, paint, cells, shape);
    }
    
    private void drawPuzzle(Canvas canvas, Paint paint, ArrayList<PuzzleTile> cells, int shape) {    	
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2.0f);
		paint.setAntiAlias(true);
		paint.setColor(0xccffffff);
		
		// the outline is built once and reused until the layout changes
		if (outline.isEmpty()) {
			final int N = cells.size();
			for (int i=0; i<N; ++i) {
				PuzzleTile cell = cells.get(i);
				// Each tile becomes its own closed subpath. It starts at the tile's top point and
				// runs through left, bottom and right before returning to top.
				outline.moveTo(cell.top.x, cell.top.y);
				
				generator.addEdge(outline, shape,
						cell.top.x, cell.top.y,
						cell.left.x, cell.left.y,
						-cell.top.tabX, cell.top.shiftX,
						cell.pivotX);
				generator.addEdge(outline, shape,
						cell.left.x, cell.left.y,
						cell.bottom.x, cell.bottom.y,
						-cell.left.tabY, cell.left.shiftY,
						cell.pivotY);
				generator.addEdge(outline, shape,
						cell.bottom.x, cell.bottom.y,
						cell.right.x, cell.right.y,
						cell.right.tabX, cell.right.shiftX,
						cell.pivotX);
				generator.addEdge(outline, shape,
						cell.right.x, cell.right.y,
						cell.top.x, cell.top.y,
						cell.top.tabY, cell.top.shiftY,
						cell.pivotY);
	
				outline.close();
			}
		}
		
		canvas.drawPath(outline, paint);
	}
	
    public void setLayout(int columns, int rows, int shape, int randomRotation) {
    	this.columns = columns;
    	this.rows = rows;
    	this.shape = shape;
    	this.randomRotation = randomRotation;
    	// Tiles are rebuilt for the view's current size with the new grid, shape and turning.
    	cells = generator.createTiles(viewWidth, viewHeight, this.columns, this.rows, null, shape, this.randomRotation);
    	// Emptying the path makes the next draw rebuild it from the new tiles; without this the
    	// old outline would stay on screen.
    	outline.reset();
    	invalidate();
    }
}
