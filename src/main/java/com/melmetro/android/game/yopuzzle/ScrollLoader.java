/*
 * Asks the controller for more results when the grid is scrolled to its last item and no search is
 * running.
 */
package com.melmetro.android.game.yopuzzle;

import android.widget.AbsListView;

class ScrollLoader implements AbsListView.OnScrollListener {
    
    final SearchController outer;
    
    /**
     * The item count at the last request, which blocks repeat requests for the same count until a
     * scroll-state change resets it to 0.
     */
    public int lastCount;
    
    ScrollLoader(SearchController controller){
        outer = controller;
        lastCount = 0;
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if(firstVisibleItem + visibleItemCount == totalItemCount){
            if(lastCount < totalItemCount && !outer.searchTask.isSearching()){
                lastCount = totalItemCount;
                outer.loadMore(outer.resultCount);
            }
        }
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        lastCount = 0;
    }

}
