/*
 * Loads eight sound effects from assets into a static array indexed by the SND_ constants. Play
 * then plays one of them when sound is enabled in the data manager. The constructor must run, with
 * the engine's sound manager available, before any Play. Because the array is static, the last
 * constructed instance's sounds serve every caller.
 */
package com.sybetro.thekingofox;

import java.io.IOException;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.util.Debug;

public class SoundModule {
	public static final int SND_BUTTON	= 0;
	public static final int SND_O		= 1;
	public static final int SND_X		= 2;
	public static final int SND_READY	= 3;
	public static final int SND_GO		= 4;
	public static final int SND_CLOCK	= 5;
	public static final int SND_END	= 6;
	public static final int SND_STAR	= 7;
	/**
	 * SND_MAX is both the sound count and the array size. A new sound needs a constant below it
	 * and a load line in the constructor.
	 */
	public static final int SND_MAX	= 8;
	
	public static Sound[] sound;
	public SoundModule( Engine pEngine ){
		sound = new Sound[SND_MAX];
		// All loads share one try, so an IOException stops the remaining loads and leaves their
		// slots null. The error is only logged.
		try {
			sound[SND_BUTTON] = SoundFactory.createSoundFromAsset( pEngine.getSoundManager(), GameActivity.s_pGameActivity, "Sound/button.mp3" );
			sound[SND_O] = SoundFactory.createSoundFromAsset( pEngine.getSoundManager(), GameActivity.s_pGameActivity, "Sound/o.mp3" );
			sound[SND_X] = SoundFactory.createSoundFromAsset( pEngine.getSoundManager(), GameActivity.s_pGameActivity, "Sound/x.mp3" );
			sound[SND_READY] = SoundFactory.createSoundFromAsset( pEngine.getSoundManager(), GameActivity.s_pGameActivity, "Sound/ready.mp3" );
			sound[SND_GO] = SoundFactory.createSoundFromAsset( pEngine.getSoundManager(), GameActivity.s_pGameActivity, "Sound/go.mp3" );
			sound[SND_CLOCK] = SoundFactory.createSoundFromAsset( pEngine.getSoundManager(), GameActivity.s_pGameActivity, "Sound/clock.mp3" );
			sound[SND_END] = SoundFactory.createSoundFromAsset( pEngine.getSoundManager(), GameActivity.s_pGameActivity, "Sound/end.mp3" );
			sound[SND_STAR] = SoundFactory.createSoundFromAsset( pEngine.getSoundManager(), GameActivity.s_pGameActivity, "Sound/star.mp3" );
		} catch (IOException e) {
			Debug.e( "Error", e );
		}
	}
	
	public void Play( int iType ){
		// The setting is read on each call, so toggling sound takes effect immediately.
		if( !GameActivity.s_pDataMgr.m_bSound )	return;
		// Indices at or above SND_MAX are ignored.
		if( iType >= SND_MAX )	return;
		sound[iType].play();
	}
}
