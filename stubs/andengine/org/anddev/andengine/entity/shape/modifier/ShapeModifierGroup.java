// Stand-in for the 2D engine's grouped shape modifiers: holds the children of a sequence or parallel, no drawing.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.BaseModifier;

/**
 * Base of the modifiers made of child modifiers.
 */
public abstract class ShapeModifierGroup extends BaseModifier<IShape> implements IShapeModifier {

	protected final IShapeModifier[] mShapeModifiers;

	protected ShapeModifierGroup(final IModifierListener<IShape> pModifierListener, final IShapeModifier[] pShapeModifiers) {
		super(pModifierListener);
		this.mShapeModifiers = pShapeModifiers.clone();
	}

	@Override
	public void reset() {
		super.reset();
		for(final IShapeModifier shapeModifier : this.mShapeModifiers) {
			shapeModifier.reset();
		}
	}

	@Override
	public abstract IShapeModifier clone();

	protected IShapeModifier[] cloneShapeModifiers() {
		final IShapeModifier[] clones = new IShapeModifier[this.mShapeModifiers.length];
		for(int i = 0; i < clones.length; i++) {
			clones[i] = this.mShapeModifiers[i].clone();
		}
		return clones;
	}
}
