/*
 * Checks that SoundManager's effects and music obey its enabled flags. It reads the private sound
 * pool and music player by reflection so the Robolectric shadows can report what played. The test
 * also covers swapping tracks, completion callbacks, pausing and release.
 */
package com.melmetro.android.game.yopuzzle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {
    @Test
    public void effectsAndMusicFollowTheSettings() {
        // Gives every media source a 100 ms duration with no preparation delay, so players can
        // prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Clears the singleton so getInstance builds a manager for this test.
        ReflectionHelpers.setStaticField(SoundManager.class, "instance", null);
        SoundManager sm = SoundManager.getInstance(RuntimeEnvironment.getApplication());
        SoundPool pool = ReflectionHelpers.getField(sm, "soundPool");
        sm.playJoinSound();
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.sound_join));
        // With sound disabled, the win effect is never played.
        sm.setSoundEnabled(false);
        sm.playWinSound();
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.sound_win));

        sm.playMusic(1);
        MediaPlayer menu = ReflectionHelpers.getField(sm, "musicPlayer");
        assertTrue(menu.isPlaying());
        // Switching to track 2 replaces the player, so the field is read again.
        sm.playMusic(2);
        assertEquals(2, sm.getCurrentMusic());
        MediaPlayer bg = ReflectionHelpers.getField(sm, "musicPlayer");
        // Two completions keep the same player, and the third replaces it.
        shadowOf(bg).invokeCompletionListener();
        shadowOf(bg).invokeCompletionListener();
        assertSame(bg, ReflectionHelpers.getField(sm, "musicPlayer"));
        shadowOf(bg).invokeCompletionListener();
        assertNotSame(bg, ReflectionHelpers.getField(sm, "musicPlayer"));
        sm.pauseMusic();
        assertFalse(((MediaPlayer) ReflectionHelpers.getField(sm, "musicPlayer")).isPlaying());
        // With music disabled, playMusic(1) leaves the current track at 2.
        sm.setMusicEnabled(false);
        sm.playMusic(1);
        assertEquals(2, sm.getCurrentMusic());
        sm.release();
        // release resets the current track to 0.
        assertEquals(0, sm.getCurrentMusic());
    }
}
