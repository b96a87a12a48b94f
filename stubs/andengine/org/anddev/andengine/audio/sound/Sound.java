// Stand-in for the 2D engine's sound: a sample loaded in the SoundPool, played on demand, no drawing.
package org.anddev.andengine.audio.sound;

/**
 * A loaded sample, identified by its SoundPool sound ID.
 */
public class Sound {

	private final SoundManager mSoundManager;
	private final int mSoundID;

	public Sound(final SoundManager pSoundManager, final int pSoundID) {
		this.mSoundManager = pSoundManager;
		this.mSoundID = pSoundID;
	}

	/** Plays once at full volume and normal rate. */
	public void play() {
		this.mSoundManager.getSoundPool().play(this.mSoundID, 1, 1, 1, 0, 1);
	}
}
