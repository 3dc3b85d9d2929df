/*
 * Sends clicks from the search button to submitSearch and ignores clicks from views with any other
 * id.
 */
package com.melmetro.android.game.yopuzzle;

import android.view.View;

class SearchButtonListener implements View.OnClickListener {
    
    final SearchController outer;
    
    SearchButtonListener(SearchController controller){
        outer = controller;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.btn_search_image:{
            outer.submitSearch(); 
            break;}
        default:
            break;
        }

    }

}
