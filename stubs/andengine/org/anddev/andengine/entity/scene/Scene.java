// Stand-in for the 2D engine's scene: a stack of layers plus touch dispatch, no drawing.
package org.anddev.andengine.entity.scene;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.layer.Layer;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * A fixed number of layers, bottom (0) to top, with touch areas and a scene touch listener.
 */
public class Scene {

	private final Layer[] mLayers;
	private final List<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	private IOnSceneTouchListener mOnSceneTouchListener;

	public Scene(final int pLayerCount) {
		this.mLayers = new Layer[pLayerCount];
		for(int i = 0; i < pLayerCount; i++) {
			this.mLayers[i] = new Layer();
		}
	}

	public int getLayerCount() {
		return this.mLayers.length;
	}

	public Layer getLayer(final int pIndex) {
		return this.mLayers[pIndex];
	}

	public Layer getBottomLayer() {
		return this.mLayers[0];
	}

	public Layer getTopLayer() {
		return this.mLayers[this.mLayers.length - 1];
	}

	/** Not kept: there is no background to draw. */
	public void setBackgroundEnabled(final boolean pEnabled) {
	}

	public void registerTouchArea(final ITouchArea pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
		this.mOnSceneTouchListener = pOnSceneTouchListener;
	}

	/** Nothing to clear: no update handlers are kept (the game registers none). */
	public void clearUpdateHandlers() {
	}

	/**
	 * Offers the touch to the touch areas containing it, last registered first, until one returns
	 * true; visibility is not checked. Otherwise the scene touch listener, if any, decides.
	 */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();
		final List<ITouchArea> touchAreas = new ArrayList<ITouchArea>(this.mTouchAreas);
		for(int i = touchAreas.size() - 1; i >= 0; i--) {
			final ITouchArea touchArea = touchAreas.get(i);
			if(touchArea.contains(x, y)) {
				final float[] local = touchArea.convertSceneToLocalCoordinates(x, y);
				if(touchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1])) {
					return true;
				}
			}
		}
		if(this.mOnSceneTouchListener != null) {
			return this.mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
		}
		return false;
	}

	public void onUpdate(final float pSecondsElapsed) {
		this.onManagedUpdate(pSecondsElapsed);
	}

	/** Updates every layer, bottom first. */
	protected void onManagedUpdate(final float pSecondsElapsed) {
		for(final Layer layer : this.mLayers) {
			layer.onUpdate(pSecondsElapsed);
		}
	}

	/** Something that can be touched in a scene. */
	public interface ITouchArea {

		boolean contains(float pX, float pY);

		/** @return the point as {x, y} in the area's own, unscaled coordinates */
		float[] convertSceneToLocalCoordinates(float pX, float pY);

		/** @return whether the touch was handled (false passes it on) */
		boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}

	/** Gets the touches that no touch area handled. */
	public interface IOnSceneTouchListener {
		boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
	}
}
