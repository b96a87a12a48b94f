// Stand-in for the 2D engine's options: camera and whether sound is wanted (the screen mode is not kept), no drawing.
package org.anddev.andengine.engine.options;

import org.anddev.andengine.engine.camera.Camera;

/**
 * How the engine is set up.
 */
public class EngineOptions {

	private final Camera mCamera;
	private boolean mNeedsSound;

	public EngineOptions(final boolean pFullscreen, final ScreenOrientation pScreenOrientation, final Camera pCamera) {
		this.mCamera = pCamera;
	}

	/** @return this, for chaining */
	public EngineOptions setNeedsSound(final boolean pNeedsSound) {
		this.mNeedsSound = pNeedsSound;
		return this;
	}

	public boolean needsSound() {
		return this.mNeedsSound;
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public enum ScreenOrientation {
		PORTRAIT
	}
}
