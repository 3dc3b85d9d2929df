/*
 * Models one puzzle piece and, when it heads a group, the group it anchors. Tiles joined with
 * addChild become direct children of one head, and updateGroupBounds re-places each child from the
 * head's position and the difference of their center points, then recomputes the group's bounding
 * box. rotateGroup turns the head and every child around the group's middle. rotateAround moves a
 * tile's corner, rebuilds its size, center and offsets from the unrotated bounds and edge points
 * for angles 0, 90, 180 and 270, and re-renders image from sourceImage. toJson saves cell,
 * validity, rotation and parent cell.
 */
package com.melmetro.android.game.yopuzzle;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PuzzleTile {
    /**
     * The bitmap at the current rotation; rotateAround recycles and replaces it, and does nothing
     * while it is null.
     */
    public Bitmap image;
    /**
     * The unrotated bitmap that every rotation is rendered from.
     */
    public Bitmap sourceImage;
    /**
     * Set by addChild to the group head; toJson writes that head's cell when it is non-null.
     */
    public PuzzleTile parent;
    /**
     * addChild moves a joined tile's own children into this list, so tiles joined through it stay
     * one level below a single head.
     */
    public ArrayList<PuzzleTile> children = new ArrayList<PuzzleTile>();
    /**
     * The current angle in degrees; rotateAround skips a request for the same angle.
     */
    public int rotation = 0;
    public int row;
    public int column;
    public int originalRow;
    public int originalColumn;
    public float x;
    public float y;
    /**
     * The tile's reference point for the current rotation; alignChild places children by the
     * difference of these values.
     */
    public float centerX;
    public float centerY;
    /**
     * The top-left of the group's bounding box, set by updateGroupBounds; rotateGroup turns around
     * the middle of this box.
     */
    public float minX;
    public float minY;
    public float groupWidth;
    public float groupHeight;
    public boolean isValid = true;
    public boolean isFixed;
    /**
     * Edge points of the unrotated piece; rotateAround takes the center from the one that matches
     * the new angle, for example right at 90.
     */
    public EdgeOffset top;
    public EdgeOffset right;
    public EdgeOffset bottom;
    public EdgeOffset left;
    public boolean isVisible;
    /**
     * The unrotated rectangle; its width and height swap at 90 and 270.
     */
    public Rect bounds;
    public int pivotX;
    public int pivotY;
    public int width;
    public int height;
    /**
     * The board size, used to mirror coordinates when the center is taken at 90, 180 or 270.
     */
    public int boardWidth;
    public int boardHeight;
    /**
     * The distance from x,y to the center point, so x + offsetX is where centerX lies on screen.
     */
    public float offsetX;
    public float offsetY;
    public boolean isMarked;
    public boolean isSwapped;
    
    public PuzzleTile(int r, int c){
        row = r;
        column = c;
        originalRow = r;
        originalColumn = c;
    }
    
    /**
     * Returns null instead of a partial object if any put fails.
     */
    public JSONObject toJson(){
        JSONObject tile = new JSONObject();
        
        try {
            tile.put("r", row);
            tile.put("c", column);
            tile.put("v", isValid ? 1 : 0);
            tile.put("ro", rotation);
            // A tile without a parent writes no pr or pc keys.
            if(parent != null){
                tile.put("pr", parent.row);
                tile.put("pc", parent.column);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            tile = null;
        }
        
        return tile;
    }
    
    /**
     * Example: a head at x 100 with offsetX 20 and centerX 50, and a child with centerX 80 and
     * offsetX 10, give child x = 120 + 30 - 10 = 140.
     */
    private void alignChild(PuzzleTile tile){
        float pcx = this.x + this.offsetX;
        float pcy = this.y + this.offsetY;
        // Both branches give pcx + (tile.centerX - centerX) - tile.offsetX; the split only keeps
        // each difference positive.
        if(this.centerX > tile.centerX){
            tile.x = pcx - (this.centerX - tile.centerX) - tile.offsetX;
        }else{
            tile.x = pcx + (tile.centerX - this.centerX) - tile.offsetX;
        }
        if(this.centerY > tile.centerY){
            tile.y = pcy - (this.centerY - tile.centerY) - tile.offsetY;
        }else{
            tile.y = pcy + (tile.centerY - this.centerY) - tile.offsetY;
        }
    }
    
    public void addChild(PuzzleTile tile){
        //Check and copy children from the new child
        int size = tile.children.size();
        if(size > 0){
            // The joined tile's children are re-parented to this tile and its list is cleared, so
            // no tile stays listed under two heads.
            for(int i = size - 1; i >= 0; i--){
                PuzzleTile subTile = tile.children.get(i);
                subTile.parent = this;
                this.children.add(subTile);
            }
            tile.children.clear();
        }
        // The joined tile goes into the list after its former children.
        tile.parent = this;
        this.children.add(tile);
        updateGroupBounds(true);
    }
    
    /**
     * Aligns every child first, then takes the smallest corner and the farthest right and bottom
     * edges over this tile and its children; with no children the box is this tile alone.
     */
    public void updateGroupBounds(boolean updateSize){
        //Update locations of children
        minX = this.x;
        minY = this.y;
        float maxX = this.x + this.width;
        float maxY = this.y + this.height;
        PuzzleTile child = null;
        int i = this.children.size();
        while(i > 0){
            i = i - 1;
            child = this.children.get(i);
            alignChild(child);
            if(child.x < minX) minX = child.x;
            if(child.y < minY) minY = child.y;
            if(updateSize){
                if((child.x + child.width) > maxX) maxX = child.x + child.width;
                if((child.y + child.height) > maxY) maxY = child.y + child.height;
            }
        }
        // With updateSize false, only the top-left moves and groupWidth and groupHeight keep their
        // earlier values.
        if(updateSize){
            groupWidth = maxX - minX;
            groupHeight = maxY - minY;
        }
    }

    public void rotateGroup(int r){
        int childrenCount = this.children.size();
        if(childrenCount > 0){
            float cx = minX + (groupWidth / 2);
            float cy = minY + (groupHeight / 2);
            this.rotateAround(cx, cy, r);
            int i = childrenCount - 1;
            for( ; i >= 0; i--){
                PuzzleTile child = this.children.get(i);
                child.rotateAround(cx, cy, r);
            }
            // The children were already turned, but alignChild re-places each one from the head's
            // new center so the layout matches the new angle.
            updateGroupBounds(true);
        }else{
            rotate(r);
        }
    }
    
    /**
     * width / 2 is integer division, so a width of 75 puts the center 37 pixels in.
     */
    public void rotate(int r){
        float cx = x + (width / 2);
        float cy = y + (height / 2);
        rotateAround(cx, cy, r);
    }
    
    public void rotateAround(float cx, float cy, int r){
        if(image != null && rotation != r){
            // Only the change in angle moves the position; going from 90 to 270 gives a delta of
            // 180, cos -1 and sin 0, which mirrors the corner through (cx, cy).
            int delta = r - rotation;
            // Factor that converts the degree delta to radians for Math.cos and Math.sin.
            double radian = 0.01745329;
            double deltaRadian = radian * delta;
            double cos = Math.cos(deltaRadian);
            double sin = Math.sin(deltaRadian);
            //start from the bottom-left corner
            y = y + height;
            //use the radian difference to rotate group 
            float xpos = (float)(cx + ((x - cx) * cos) - ((y - cy) * sin));
            float ypos = (float)(cy + ((y - cy) * cos) + ((x - cx) * sin));
            // For a 90-degree turn the bottom-left corner lands on the rotated rectangle's
            // top-left, so x,y stays the top-left.
            x = xpos;
            y = ypos;
            // Each angle reads one edge point and mirrors it against the board size where an axis
            // flips; at 90, right.y of 40 on a board 300 high gives centerX 260.
            if(r == 0){
                width = bounds.width();
                height = bounds.height();
                centerX = top.x;
                centerY = top.y;
                offsetX = centerX - bounds.left;
                offsetY = centerY - bounds.top;
            }else if(r == 90){
                width = bounds.height();
                height = bounds.width();
                centerX = boardHeight - right.y;
                centerY = right.x;
                offsetX = centerX - (boardHeight - bounds.bottom);
                offsetY = centerY - bounds.left;
            }else if(r == 180){
                width = bounds.width();
                height = bounds.height();
                centerX = boardWidth - bottom.x;
                centerY = boardHeight - bottom.y;
                offsetX = centerX - (boardWidth - bounds.right);
                offsetY = centerY - (boardHeight - bounds.bottom);
            }else if(r == 270){
                width = bounds.height();
                height = bounds.width();
                centerX = left.y;
                centerY = boardWidth - left.x;
                offsetX = centerX - bounds.top;
                offsetY = centerY - (boardWidth - bounds.right);
            }
            // The image is rendered from sourceImage with the absolute angle, so turns don't build
            // up in the image.
            Matrix matrix = new Matrix();
            matrix.postRotate(r);
            Bitmap b = Bitmap.createBitmap(sourceImage, 0, 0, 
                    sourceImage.getWidth(), sourceImage.getHeight(), 
                    matrix, true);
            // The old bitmap is recycled here, so no other holder may draw the previous image
            // reference afterwards.
            image.recycle();
            image = b;
            rotation = r;
        }
    }
}
