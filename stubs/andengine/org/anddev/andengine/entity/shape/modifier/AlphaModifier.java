// Stand-in for the 2D engine's alpha modifier: animates a shape's alpha, no drawing.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/**
 * Changes a shape's alpha from one value to another.
 */
public class AlphaModifier extends SingleValueShapeModifier {

	public AlphaModifier(final float pDuration, final float pFromAlpha, final float pToAlpha) {
		this(pDuration, pFromAlpha, pToAlpha, null);
	}

	public AlphaModifier(final float pDuration, final float pFromAlpha, final float pToAlpha, final IEaseFunction pEaseFunction) {
		super(pDuration, pFromAlpha, pToAlpha, pEaseFunction);
	}

	@Override
	protected void onSetValue(final IShape pShape, final float pValue) {
		pShape.setAlpha(pValue);
	}

	@Override
	public AlphaModifier clone() {
		return new AlphaModifier(this.getDuration(), this.mFromValue, this.mToValue, this.getEaseFunction());
	}
}
