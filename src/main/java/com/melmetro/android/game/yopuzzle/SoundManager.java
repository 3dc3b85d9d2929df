/*
 * Plays short effects through one SoundPool and music through one MediaPlayer, in a singleton
 * created lazily with the application context. Effects load once at construction under keys 1 to
 * 10, and each play method passes its key to playSound. playMusic replaces the running track and
 * attaches MusicCompletionListener, which reads and updates currentMusic and completedLoops.
 */
package com.melmetro.android.game.yopuzzle;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseIntArray;

import java.util.Random;

public class SoundManager {
	/**
	 * Created by the first getInstance call, which passes the application context rather than the
	 * caller's.
	 */
	private static SoundManager instance = null;
	
	// SoundPool
	private SoundPool soundPool;
	/**
	 * Maps keys 1 to 10 to SoundPool ids; 9 and 8 are put out of order but match playWrongSound
	 * and playTurnSound.
	 */
	private SparseIntArray soundIds;
	private boolean soundEnabled = true;
	private boolean musicEnabled = true;

	private Context context;
	private AudioManager audioManager;
	
	/**
	 * 0 when no track is loaded, otherwise the type passed to playMusic.
	 */
	int currentMusic = 0;
	int completedLoops = 0;
	
	private MediaPlayer musicPlayer = null;

	private SoundManager(Context c) {
		context = c;
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		loadSounds();
	}

	public static SoundManager getInstance(Context c) {
		if (instance == null) {
			instance = new SoundManager(c.getApplicationContext());
		}
		return instance;
	}

	private void loadSounds() {
		// Up to five effects play at once on the music stream.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		soundIds = new SparseIntArray();
		soundIds.put(1, soundPool.load(context, R.raw.sound_win, 1));
		soundIds.put(2, soundPool.load(context, R.raw.sound_click, 1));
		soundIds.put(3, soundPool.load(context, R.raw.sound_start, 1));
		soundIds.put(4, soundPool.load(context, R.raw.sound_join, 1));
		soundIds.put(5, soundPool.load(context, R.raw.sound_rotate, 1));
		soundIds.put(6, soundPool.load(context, R.raw.sound_lose, 1));
		soundIds.put(7, soundPool.load(context, R.raw.sound_move, 1));
		soundIds.put(9, soundPool.load(context, R.raw.sound_wrong, 1));
		soundIds.put(8, soundPool.load(context, R.raw.sound_turn, 1));
		soundIds.put(10, soundPool.load(context, R.raw.sound_swap, 1));
	}
	
	public void playSound(int soundID) {
		if (soundEnabled) {
			// A stream level of 7 out of 15 gives a volume of about 0.47; the float cast before
			// the division keeps it from truncating to 0.
			float volume = (float) audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC)
					/ audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			soundPool.play(soundIds.get(soundID), volume, volume, 1, 0, 1f);
		}
	}

	public int getCurrentMusic() {
		return currentMusic;
	}
	
	public void pauseMusic(){
		if(musicPlayer != null){
			musicPlayer.pause();
		}
	}
	
	public void resumeMusic(){
		if(musicPlayer != null){
			musicPlayer.start();
		}
	}
	
	/**
	 * The player is released rather than stopped, so the next playMusic creates a new one.
	 */
	public void stopMusic(){
		if(musicPlayer != null){
			musicPlayer.release();
			musicPlayer = null;
			currentMusic = 0;
		}
	}
	
	/**
	 * Does nothing while music is disabled; otherwise it stops the old track even when the type is
	 * neither 1 nor 2, which leaves silence.
	 */
	public void playMusic(int type){
		if(musicEnabled){
			stopMusic();
			int musicID = 0;
			switch(type){
			case 1:{ // Main Theme
				musicID = R.raw.music_menu_1;
				break;}
			case 2:{ // BG Music
				Random r = new Random();
				int musicIds[] = new int[3];
				musicIds[0] = R.raw.music_bg_1;
				musicIds[1] = R.raw.music_bg_2;
				musicIds[2] = R.raw.music_bg_3;
				// Any of the three tracks can come up, including the one just played.
				musicID = musicIds[r.nextInt(3)];
				break;}
			default:
				break;
			}
			
			if(musicID != 0){
				musicPlayer = MediaPlayer.create(context, musicID);
				// If create returns null, currentMusic stays at the 0 that stopMusic set.
				if(musicPlayer != null){
					currentMusic = type;
					musicPlayer.start();
					// The count restarts so MusicCompletionListener counts loops from this track's
					// start.
					completedLoops = 0;
					musicPlayer.setOnCompletionListener(new MusicCompletionListener(this));
				}
			}
		}
	}

	public void setSoundEnabled(boolean b) {
		soundEnabled = b;
	}

	/**
	 * Only gates later playMusic calls; a track that is already playing keeps going.
	 */
	public void setMusicEnabled(boolean b) {
		musicEnabled = b;
	}

	public void playStartSound() {
		playSound(3);
	}
	
	public void playClickSound() {
		playSound(2);
	}
	
	public void playWinSound() {
		playSound(1);
	}
	
	public void playJoinSound() {
		playSound(4);
	}
	
	public void playRotateSound() {
		playSound(5);
	}
	
	public void playLoseSound() {
		playSound(6);
	}
	
	public void playMoveSound() {
		playSound(7);
	}
	
	public void playTurnSound() {
		playSound(8);
	}
	
	public void playWrongSound() {
		playSound(9);
	}
	
	public void playSwapSound() {
		playSound(10);
	}
	
	public void release(){
		stopMusic();
	}

}
