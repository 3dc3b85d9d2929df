/*
 * Handles the a, b and c calls, recording the level and a status each time. It stores a first-hit
 * time and a back count in RatePromptStore, and in b it posts handler messages once thresholds are
 * passed.
 */
package com.melmetro.android.game.yopuzzle;

import android.content.Context;
import android.os.Handler;

import com.google.android.a.a.k;
import com.melmetro.android.game.yopuzzle.util.RatePromptStore;

public class RatePromptController implements k {
    public int status = 0;
    public int level = 0;
    private RatePromptStore statsStore;
    private final Handler handler;
    
    /**
     * Construct a new controller.
     */
    public RatePromptController(Context ctx, Handler hdr){
        statsStore = new RatePromptStore(ctx);
        handler = hdr;
    }

    /**
     * Starts a new count: stores the current time and zeroes the back count.
     */
    @Override
    public void a(int level) {
        this.level = level;
        status = 0;
        statsStore.setFirstHitTime(System.currentTimeMillis());
        statsStore.setBackCount(0);
        statsStore.save();
    }

    /**
     * Adds one to the saved back count on each call; the threshold depends on whether a first-hit
     * time is stored.
     */
    @Override
    public void b(int level) {
        this.level = level;
        status = 2;
        long firstHitTime = statsStore.getFirstHitTime(); //check start time
        int backCount = statsStore.getBackCount() + 1; //check back count
        statsStore.setBackCount(backCount);
        statsStore.save();
        
        if(firstHitTime <= 0){
            if(backCount > 3){
                handler.sendEmptyMessage(16);
            }
        }else{
            // The time limit is 24 * 2 * 3600 * 1000 = 172,800,000 ms, which is 48 hours.
            if(backCount > 20 || 
                    (System.currentTimeMillis() - firstHitTime) > (24 * 2 * 3600 * 1000)){
                status = 1;
                handler.sendEmptyMessage(17);
            }
        }
        
    }

    /**
     * Always posts 16 without touching the stored values.
     */
    @Override
    public void c(int level) {
        this.level = level;
        status = 3;
        handler.sendEmptyMessage(16);
    }
    
}
