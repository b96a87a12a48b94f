// Stand-in for the 2D engine's delay modifier: lets time pass without changing the shape, no drawing.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

/**
 * Waits for its duration and changes nothing.
 */
public class DelayModifier extends DurationShapeModifier {

	public DelayModifier(final float pDuration) {
		super(pDuration, null);
	}

	@Override
	protected void onSetValues(final IShape pShape, final float pPercentage) {
	}

	@Override
	public DelayModifier clone() {
		return new DelayModifier(this.getDuration());
	}
}
