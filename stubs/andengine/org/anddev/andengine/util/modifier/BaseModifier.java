// Stand-in for the 2D engine's base modifier: keeps the finished flag and the finish listener, no drawing.
package org.anddev.andengine.util.modifier;

/**
 * Base of every modifier: a finished flag and an optional finish listener.
 */
public abstract class BaseModifier<T> implements IModifier<T> {

	private final IModifierListener<T> mModifierListener;
	private boolean mFinished;

	/** @param pModifierListener may be null */
	protected BaseModifier(final IModifierListener<T> pModifierListener) {
		this.mModifierListener = pModifierListener;
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	@Override
	public void reset() {
		this.mFinished = false;
	}

	protected IModifierListener<T> getModifierListener() {
		return this.mModifierListener;
	}

	/** Marks this modifier finished, then tells the listener (which may reset it). */
	protected void onModifierFinished(final T pItem) {
		this.mFinished = true;
		if(this.mModifierListener != null) {
			this.mModifierListener.onModifierFinished(this, pItem);
		}
	}

	@Override
	public abstract IModifier<T> clone();
}
