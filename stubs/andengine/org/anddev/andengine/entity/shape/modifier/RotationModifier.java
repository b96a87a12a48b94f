// Stand-in for the 2D engine's rotation modifier: animates a shape's rotation, no drawing.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

/**
 * Turns a shape from one rotation to another (degrees), linearly.
 */
public class RotationModifier extends SingleValueShapeModifier {

	public RotationModifier(final float pDuration, final float pFromRotation, final float pToRotation) {
		super(pDuration, pFromRotation, pToRotation, null);
	}

	@Override
	protected void onSetValue(final IShape pShape, final float pValue) {
		pShape.setRotation(pValue);
	}

	@Override
	public RotationModifier clone() {
		return new RotationModifier(this.getDuration(), this.mFromValue, this.mToValue);
	}
}
