// Stand-in for the 2D engine's base entity: visibility, z-index and the update switch, no drawing.
package org.anddev.andengine.entity;

/**
 * Base of layers and shapes.
 */
public abstract class Entity implements IEntity {

	private boolean mVisible = true;
	private boolean mIgnoreUpdate;
	private int mZIndex;

	@Override
	public boolean isVisible() {
		return this.mVisible;
	}

	@Override
	public void setVisible(final boolean pVisible) {
		this.mVisible = pVisible;
	}

	@Override
	public int getZIndex() {
		return this.mZIndex;
	}

	@Override
	public void setZIndex(final int pZIndex) {
		this.mZIndex = pZIndex;
	}

	@Override
	public void setIgnoreUpdate(final boolean pIgnoreUpdate) {
		this.mIgnoreUpdate = pIgnoreUpdate;
	}

	@Override
	public final void onUpdate(final float pSecondsElapsed) {
		if(!this.mIgnoreUpdate) {
			this.onManagedUpdate(pSecondsElapsed);
		}
	}

	/** Called by {@link #onUpdate(float)} unless updates are ignored. */
	protected abstract void onManagedUpdate(float pSecondsElapsed);
}
