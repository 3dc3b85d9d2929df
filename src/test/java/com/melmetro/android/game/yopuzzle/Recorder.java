/*
 * Collects copies of the messages posted to the main looper, so tests can read what a component
 * sent once the looper has run.
 */
package com.melmetro.android.game.yopuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import java.util.ArrayList;
import java.util.List;

/** A main-thread handler that keeps a copy of every message it gets. */
public class Recorder extends Handler {
    public final List<Message> got = new ArrayList<>();

    public Recorder() {
        // Bound to the main looper, so messages run only when a test idles it; last does this.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message m) {
        // The looper recycles a message after handleMessage returns, so a copy is stored instead
        // of the original.
        got.add(Message.obtain(m));
    }

    /** Runs what is posted, then returns the last message (null when none came). */
    public Message last() {
        shadowOf(Looper.getMainLooper()).idle();
        return got.isEmpty() ? null : got.get(got.size() - 1);
    }
}
