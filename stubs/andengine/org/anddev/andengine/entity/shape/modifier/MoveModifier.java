// Stand-in for the 2D engine's move modifier: animates a shape's position, no drawing.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/**
 * Moves a shape from (fromX, fromY) to (toX, toY).
 */
public class MoveModifier extends DurationShapeModifier {

	private final float mFromX;
	private final float mToX;
	private final float mFromY;
	private final float mToY;

	public MoveModifier(final float pDuration, final float pFromX, final float pToX, final float pFromY, final float pToY) {
		this(pDuration, pFromX, pToX, pFromY, pToY, null);
	}

	public MoveModifier(final float pDuration, final float pFromX, final float pToX, final float pFromY, final float pToY, final IEaseFunction pEaseFunction) {
		super(pDuration, pEaseFunction);
		this.mFromX = pFromX;
		this.mToX = pToX;
		this.mFromY = pFromY;
		this.mToY = pToY;
	}

	@Override
	protected void onSetValues(final IShape pShape, final float pPercentage) {
		pShape.setPosition(interpolate(this.mFromX, this.mToX, pPercentage), interpolate(this.mFromY, this.mToY, pPercentage));
	}

	@Override
	public MoveModifier clone() {
		return new MoveModifier(this.getDuration(), this.mFromX, this.mToX, this.mFromY, this.mToY, this.getEaseFunction());
	}
}
