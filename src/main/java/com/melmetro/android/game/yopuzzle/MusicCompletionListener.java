/*
 * Counts each finished loop and restarts the same track; for music type 2 it instead calls
 * playMusic(2) after the third loop, which re-picks a random track and resets the count.
 */
package com.melmetro.android.game.yopuzzle;

import android.media.MediaPlayer;

class MusicCompletionListener implements MediaPlayer.OnCompletionListener {
    
    final SoundManager outer;
    
    MusicCompletionListener(SoundManager manager){
        outer = manager;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        outer.completedLoops++;
        if(outer.completedLoops == 3 && outer.currentMusic == 2){
            outer.playMusic(2);
        }else{
            mp.start();
        }
    }

}
