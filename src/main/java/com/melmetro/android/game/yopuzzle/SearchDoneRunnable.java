/*
 * Finishes a result page on the UI thread: hides the loading cell, shows a toast when there are no
 * results or no more, then refreshes the grid.
 */
package com.melmetro.android.game.yopuzzle;

import android.widget.Toast;

class SearchDoneRunnable implements Runnable {
    
    final SearchResultCallback outer;
    /**
     * True when the callback received status 0.
     */
    final boolean noMoreResults;
    
    SearchDoneRunnable(SearchResultCallback callback, boolean noMore){
        outer = callback;
        noMoreResults = noMore;
    }
    
    @Override
    public void run() {
        boolean isEmpty = (outer.outer.searchTask.getResultCount() == 0);
        outer.outer.adapter.setLoading(false);
        if(isEmpty || noMoreResults){
            Toast.makeText(outer.outer.context, 
                    R.string.no_more_search_result, 
                           Toast.LENGTH_SHORT)
                           .show();
        }
        outer.outer.adapter.notifyDataSetChanged();
    }

}
