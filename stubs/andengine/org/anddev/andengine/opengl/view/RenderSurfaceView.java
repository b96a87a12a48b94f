// Stand-in for the 2D engine's surface view: a blank view that turns screen touches into engine touches, no drawing.
package org.anddev.andengine.opengl.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * The activity's content view. Touches are scaled from view pixels to camera coordinates and
 * handed to the engine.
 */
public class RenderSurfaceView extends View {

	private final Engine mEngine;

	public RenderSurfaceView(final Context pContext, final Engine pEngine) {
		super(pContext);
		this.mEngine = pEngine;
	}

	/** Passes the masked action on (DOWN, UP and MOVE keep their values); always handled. */
	@Override
	public boolean onTouchEvent(final MotionEvent pMotionEvent) {
		final Camera camera = this.mEngine.getCamera();
		final float scaleX = (this.getWidth() == 0) ? 1 : camera.getWidth() / this.getWidth();
		final float scaleY = (this.getHeight() == 0) ? 1 : camera.getHeight() / this.getHeight();
		this.mEngine.onTouchEvent(new TouchEvent(pMotionEvent.getActionMasked(), pMotionEvent.getX() * scaleX, pMotionEvent.getY() * scaleY));
		return true;
	}
}
