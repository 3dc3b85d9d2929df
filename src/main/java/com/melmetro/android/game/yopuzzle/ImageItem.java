/*
 * Pairs a search-result thumbnail bitmap with its result index, for the grid adapter's list.
 */
package com.melmetro.android.game.yopuzzle;

import android.graphics.Bitmap;

public final class ImageItem {
    public Bitmap bitmap;
    public int index;
    final SearchImageAdapter  adapter;
    
    ImageItem(SearchImageAdapter adp, Bitmap bmp, int i){
    	adapter = adp;	
    	bitmap = bmp;
    	index = i;
    }
    
}
