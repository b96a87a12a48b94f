// Stand-in for the 2D engine's options: screen mode, camera and whether sound is wanted, no drawing.
package org.anddev.andengine.engine.options;

import org.anddev.andengine.engine.camera.Camera;

/**
 * How the engine is set up.
 */
public class EngineOptions {

	private final boolean mFullscreen;
	private final ScreenOrientation mScreenOrientation;
	private final Camera mCamera;
	private boolean mNeedsSound;

	public EngineOptions(final boolean pFullscreen, final ScreenOrientation pScreenOrientation, final Camera pCamera) {
		this.mFullscreen = pFullscreen;
		this.mScreenOrientation = pScreenOrientation;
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
		LANDSCAPE,
		PORTRAIT
	}
}
