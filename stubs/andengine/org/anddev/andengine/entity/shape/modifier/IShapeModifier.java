// Stand-in for the 2D engine's shape modifier contract: a modifier applied to a shape, no drawing.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * A modifier that changes a shape (position, scale, rotation, alpha) over time.
 */
public interface IShapeModifier extends IModifier<IShape> {

	@Override
	IShapeModifier clone();

	/** Told when a shape modifier has finished. */
	interface IShapeModifierListener extends IModifierListener<IShape> {
	}
}
