// Stand-in for the 2D engine's camera: the size of the scene area shown on screen, no drawing.
package org.anddev.andengine.engine.camera;

/**
 * The visible scene rectangle; touches are scaled from the view to its width and height.
 */
public class Camera {

	private final float mWidth;
	private final float mHeight;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}
}
