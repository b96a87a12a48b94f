// Stand-in for the 2D engine's entity contract: something in a layer that is updated each frame, no drawing.
package org.anddev.andengine.entity;

/**
 * Something held by a layer: visible or not, ordered by z-index, updated every frame.
 */
public interface IEntity {

	/** Visibility is for drawing only: a hidden entity is still updated. */
	boolean isVisible();

	void setVisible(boolean pVisible);

	int getZIndex();

	void setZIndex(int pZIndex);

	/** An entity that ignores updates is not updated, nor are its children. */
	void setIgnoreUpdate(boolean pIgnoreUpdate);

	void onUpdate(float pSecondsElapsed);
}
