// Stand-in for the 2D engine's touch event: an action and a point in camera coordinates, no drawing.
package org.anddev.andengine.input.touch;

import android.view.MotionEvent;

/**
 * A touch at (x, y) in camera (scene) coordinates.
 */
public class TouchEvent {

	public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
	public static final int ACTION_UP = MotionEvent.ACTION_UP;

	private final int mAction;
	private final float mX;
	private final float mY;

	public TouchEvent(final int pAction, final float pX, final float pY) {
		this.mAction = pAction;
		this.mX = pX;
		this.mY = pY;
	}

	public int getAction() {
		return this.mAction;
	}

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}
}
