// Stand-in for the 2D engine's one-value shape modifier: moves one value from start to end, no drawing.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/**
 * Base of the modifiers that change one value of a shape from {@code mFromValue} to
 * {@code mToValue}.
 */
public abstract class SingleValueShapeModifier extends DurationShapeModifier {

	protected final float mFromValue;
	protected final float mToValue;

	protected SingleValueShapeModifier(final float pDuration, final float pFromValue, final float pToValue, final IEaseFunction pEaseFunction) {
		super(pDuration, pEaseFunction);
		this.mFromValue = pFromValue;
		this.mToValue = pToValue;
	}

	@Override
	protected void onSetValues(final IShape pShape, final float pPercentage) {
		this.onSetValue(pShape, interpolate(this.mFromValue, this.mToValue, pPercentage));
	}

	protected abstract void onSetValue(IShape pShape, float pValue);
}
