// Stand-in for the 2D engine's scale modifier: animates a shape's scale (both axes), no drawing.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/**
 * Changes a shape's scale (both axes) from one value to another.
 */
public class ScaleModifier extends SingleValueShapeModifier {

	public ScaleModifier(final float pDuration, final float pFromScale, final float pToScale) {
		this(pDuration, pFromScale, pToScale, null);
	}

	public ScaleModifier(final float pDuration, final float pFromScale, final float pToScale, final IEaseFunction pEaseFunction) {
		super(pDuration, pFromScale, pToScale, pEaseFunction);
	}

	@Override
	protected void onSetValue(final IShape pShape, final float pValue) {
		pShape.setScale(pValue);
	}

	@Override
	public ScaleModifier clone() {
		return new ScaleModifier(this.getDuration(), this.mFromValue, this.mToValue, this.getEaseFunction());
	}
}
