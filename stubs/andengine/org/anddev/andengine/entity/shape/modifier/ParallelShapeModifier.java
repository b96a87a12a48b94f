// Stand-in for the 2D engine's parallel shape modifier: runs several modifiers at once, no drawing.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

/**
 * Gives each update to all its unfinished children; finishes when all of them have.
 */
public class ParallelShapeModifier extends ShapeModifierGroup {

	public ParallelShapeModifier(final IShapeModifier... pShapeModifiers) {
		super(null, pShapeModifiers);
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IShape pShape) {
		if(this.isFinished()) {
			return 0;
		}
		float secondsUsed = 0;
		boolean allFinished = true;
		for(final IShapeModifier shapeModifier : this.mShapeModifiers) {
			if(!shapeModifier.isFinished()) {
				secondsUsed = Math.max(secondsUsed, shapeModifier.onUpdate(pSecondsElapsed, pShape));
			}
			allFinished &= shapeModifier.isFinished();
		}
		if(!allFinished) {
			return pSecondsElapsed;
		}
		this.onModifierFinished(pShape);
		return secondsUsed;
	}

	@Override
	public ParallelShapeModifier clone() {
		return new ParallelShapeModifier(this.cloneShapeModifiers());
	}
}
