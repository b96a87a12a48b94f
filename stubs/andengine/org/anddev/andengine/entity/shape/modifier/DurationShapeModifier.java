// Stand-in for the 2D engine's timed shape modifier: tracks time over a fixed duration, no drawing.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.BaseModifier;
import org.anddev.andengine.util.modifier.ease.EaseLinear;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/**
 * Base of the modifiers that last a fixed time. Each update applies the eased progress; the
 * update that reaches the duration applies progress exactly 1 and uses only the time it needed.
 */
public abstract class DurationShapeModifier extends BaseModifier<IShape> implements IShapeModifier {

	private final float mDuration;
	private final IEaseFunction mEaseFunction;
	/** Kept in double so that many small updates add up to the duration without drift. */
	private double mSecondsElapsed;

	protected DurationShapeModifier(final float pDuration, final IEaseFunction pEaseFunction) {
		super(null);
		this.mDuration = pDuration;
		this.mEaseFunction = (pEaseFunction != null) ? pEaseFunction : EaseLinear.getInstance();
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IShape pShape) {
		if(this.isFinished()) {
			return 0;
		}
		final double secondsRemaining = Math.max(0, this.mDuration - this.mSecondsElapsed);
		if(pSecondsElapsed < secondsRemaining) {
			this.mSecondsElapsed += pSecondsElapsed;
			this.onSetValues(pShape, this.mEaseFunction.getPercentage((float) this.mSecondsElapsed, this.mDuration));
			return pSecondsElapsed;
		}
		this.mSecondsElapsed = this.mDuration;
		this.onSetValues(pShape, 1);
		this.onModifierFinished(pShape);
		return (float) secondsRemaining;
	}

	@Override
	public void reset() {
		super.reset();
		this.mSecondsElapsed = 0;
	}

	public float getDuration() {
		return this.mDuration;
	}

	protected IEaseFunction getEaseFunction() {
		return this.mEaseFunction;
	}

	@Override
	public abstract IShapeModifier clone();

	/** Applies the progress (exactly 1 on the finishing update). */
	protected abstract void onSetValues(IShape pShape, float pPercentage);

	/** {@code pFrom + (pTo - pFrom) * pPercentage}, and exactly {@code pTo} at progress 1. */
	protected static float interpolate(final float pFrom, final float pTo, final float pPercentage) {
		if(pPercentage == 1) {
			return pTo;
		}
		return pFrom + (pTo - pFrom) * pPercentage;
	}
}
