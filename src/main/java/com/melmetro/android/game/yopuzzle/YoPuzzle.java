package com.melmetro.android.game.yopuzzle;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * The launcher Activity.
 */
public class YoPuzzle extends Activity {

    public static void sendMessage(Handler handler, int what, int arg1, int arg2) {
        Message msg = handler.obtainMessage(what, arg1, arg2);
        handler.sendMessage(msg);
    }
}
