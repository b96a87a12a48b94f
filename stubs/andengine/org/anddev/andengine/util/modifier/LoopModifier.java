// Stand-in for the 2D engine's loop modifier: runs a child modifier a number of times, no drawing.
package org.anddev.andengine.util.modifier;

/**
 * Runs its child {@code mLoopCount} times, resetting it between loops. Time left over when a loop
 * ends goes on into the next loop.
 */
public abstract class LoopModifier<T> extends BaseModifier<T> {

	protected final IModifier<T> mModifier;
	protected final int mLoopCount;
	protected final ILoopModifierListener<T> mLoopModifierListener;
	private int mLoop;

	protected LoopModifier(final IModifierListener<T> pModifierListener, final int pLoopCount, final ILoopModifierListener<T> pLoopModifierListener, final IModifier<T> pModifier) {
		super(pModifierListener);
		this.mModifier = pModifier;
		this.mLoopCount = pLoopCount;
		this.mLoopModifierListener = pLoopModifierListener;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final T pItem) {
		if(this.isFinished()) {
			return 0;
		}
		float secondsLeft = pSecondsElapsed;
		while(this.mLoop < this.mLoopCount) {
			secondsLeft -= this.mModifier.onUpdate(secondsLeft, pItem);
			if(!this.mModifier.isFinished()) {
				return pSecondsElapsed;
			}
			final int loop = this.mLoop++;
			if(this.mLoopModifierListener != null) {
				this.mLoopModifierListener.onLoopFinished(this, loop);
			}
			if(this.mLoop < this.mLoopCount) {
				this.mModifier.reset();
			}
		}
		this.onModifierFinished(pItem);
		return pSecondsElapsed - secondsLeft;
	}

	@Override
	public void reset() {
		super.reset();
		this.mLoop = 0;
		this.mModifier.reset();
	}

	@Override
	public abstract LoopModifier<T> clone();

	/** Told after each loop; {@code pLoop} counts from 0. */
	public interface ILoopModifierListener<T> {
		void onLoopFinished(LoopModifier<T> pLoopModifier, int pLoop);
	}
}
