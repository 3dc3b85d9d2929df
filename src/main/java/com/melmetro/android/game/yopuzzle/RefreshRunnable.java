/*
 * Notifies the controller's adapter that its data changed; the result callback runs it on the UI
 * thread.
 */
package com.melmetro.android.game.yopuzzle;

class RefreshRunnable implements Runnable {
    
    final SearchController outer;
    
    RefreshRunnable(SearchController controller){
        outer = controller;
    }

    @Override
    public void run() {
        outer.adapter.notifyDataSetChanged();
    }

}
