// Stand-in for the 2D engine's sound manager: owns the SoundPool that sounds play through, no drawing.
package org.anddev.andengine.audio.sound;

import android.media.SoundPool;

/**
 * Wraps the engine's {@link SoundPool}.
 */
public class SoundManager {

	private final SoundPool mSoundPool;

	public SoundManager(final SoundPool pSoundPool) {
		this.mSoundPool = pSoundPool;
	}

	public SoundPool getSoundPool() {
		return this.mSoundPool;
	}
}
