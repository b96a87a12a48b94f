// Stand-in for the 2D engine's sound factory: loads asset samples into the SoundPool, no drawing.
package org.anddev.andengine.audio.sound;

import java.io.IOException;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

/**
 * Makes sounds from asset files.
 */
public final class SoundFactory {

	private SoundFactory() {
	}

	/** @throws IOException if the asset cannot be opened */
	public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext, final String pAssetPath) throws IOException {
		try (AssetFileDescriptor assetFileDescriptor = pContext.getAssets().openFd(pAssetPath)) {
			final int soundID = pSoundManager.getSoundPool().load(assetFileDescriptor, 1);
			return new Sound(pSoundManager, soundID);
		}
	}
}
