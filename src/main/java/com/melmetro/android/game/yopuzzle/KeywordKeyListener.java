/*
 * Submits the keyword search when Enter is pressed in the keyword field, consuming only that key's
 * down event.
 */
package com.melmetro.android.game.yopuzzle;

import android.view.KeyEvent;
import android.view.View;

class KeywordKeyListener implements View.OnKeyListener {
    
    final SearchController outer;
    
    KeywordKeyListener(SearchController controller){
        outer = controller;
    }
    
   @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean consume = false;
        // Acting on the down event alone submits once per press; other keys stay unconsumed and
        // reach the field.
        if((event.getAction() == KeyEvent.ACTION_DOWN)){
            if(keyCode == KeyEvent.KEYCODE_ENTER){
                    outer.submitSearch();
                    consume = true;
            }
        }
        return consume;
    }

}
