// Stand-in for the 2D engine's sequence shape modifier: runs modifiers one after another, no drawing.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Runs its children in order. Time left over when a child finishes goes on into the next child in
 * the same update.
 */
public class SequenceShapeModifier extends ShapeModifierGroup {

	private final ISubSequenceShapeModifierListener mSubSequenceShapeModifierListener;
	private int mCurrentIndex;

	public SequenceShapeModifier(final IShapeModifier... pShapeModifiers) {
		this(null, null, pShapeModifiers);
	}

	public SequenceShapeModifier(final IShapeModifierListener pShapeModifierListener, final IShapeModifier... pShapeModifiers) {
		this(pShapeModifierListener, null, pShapeModifiers);
	}

	public SequenceShapeModifier(final IShapeModifierListener pShapeModifierListener, final ISubSequenceShapeModifierListener pSubSequenceShapeModifierListener, final IShapeModifier... pShapeModifiers) {
		this((IModifierListener<IShape>) pShapeModifierListener, pSubSequenceShapeModifierListener, pShapeModifiers);
	}

	private SequenceShapeModifier(final IModifierListener<IShape> pModifierListener, final ISubSequenceShapeModifierListener pSubSequenceShapeModifierListener, final IShapeModifier[] pShapeModifiers) {
		super(pModifierListener, pShapeModifiers);
		this.mSubSequenceShapeModifierListener = pSubSequenceShapeModifierListener;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IShape pShape) {
		if(this.isFinished()) {
			return 0;
		}
		float secondsLeft = pSecondsElapsed;
		while(this.mCurrentIndex < this.mShapeModifiers.length) {
			final IShapeModifier shapeModifier = this.mShapeModifiers[this.mCurrentIndex];
			secondsLeft -= shapeModifier.onUpdate(secondsLeft, pShape);
			if(!shapeModifier.isFinished()) {
				return pSecondsElapsed;
			}
			this.mCurrentIndex++;
			if(this.mSubSequenceShapeModifierListener != null) {
				this.mSubSequenceShapeModifierListener.onSubSequenceFinished(shapeModifier, pShape, this.mCurrentIndex);
			}
		}
		this.onModifierFinished(pShape);
		return pSecondsElapsed - secondsLeft;
	}

	@Override
	public void reset() {
		super.reset();
		this.mCurrentIndex = 0;
	}

	@Override
	public SequenceShapeModifier clone() {
		return new SequenceShapeModifier(this.getModifierListener(), this.mSubSequenceShapeModifierListener, this.cloneShapeModifiers());
	}

	/**
	 * Told each time a child finishes, with the child and {@code pIndex}, the number of children
	 * finished so far (1 after the first): the index of the child that runs next.
	 */
	public interface ISubSequenceShapeModifierListener {
		void onSubSequenceFinished(IModifier<IShape> pShapeModifier, IShape pShape, int pIndex);
	}
}
