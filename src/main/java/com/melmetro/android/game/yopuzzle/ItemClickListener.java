/*
 * Turns a grid tap into a page request by passing the tapped thumbnail's result index to the
 * controller's requestPage.
 */
package com.melmetro.android.game.yopuzzle;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    
    final SearchController outer;
    
    ItemClickListener(SearchController controller){
        outer = controller;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, 
            long rowID) {
        ImageItem item = (ImageItem)outer.adapter.getItem(position);
        // The item is null for the trailing progress cell, so that tap does nothing.
        if(item != null){
            outer.requestPage(item.index);
        }
    }

}
