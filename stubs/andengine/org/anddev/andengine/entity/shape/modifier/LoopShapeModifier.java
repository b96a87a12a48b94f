// Stand-in for the 2D engine's loop shape modifier: repeats a shape modifier a number of times, no drawing.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.LoopModifier;

/**
 * Runs a shape modifier {@code pLoopCount} times; the loop listener is told after each loop and
 * the finish listener at the end.
 */
public class LoopShapeModifier extends LoopModifier<IShape> implements IShapeModifier {

	public LoopShapeModifier(final IShapeModifierListener pShapeModifierListener, final int pLoopCount, final ILoopShapeModifierListener pLoopShapeModifierListener, final IShapeModifier pShapeModifier) {
		super(pShapeModifierListener, pLoopCount, pLoopShapeModifierListener, pShapeModifier);
	}

	private LoopShapeModifier(final IModifierListener<IShape> pModifierListener, final int pLoopCount, final ILoopModifierListener<IShape> pLoopModifierListener, final IShapeModifier pShapeModifier) {
		super(pModifierListener, pLoopCount, pLoopModifierListener, pShapeModifier);
	}

	@Override
	public LoopShapeModifier clone() {
		return new LoopShapeModifier(this.getModifierListener(), this.mLoopCount, this.mLoopModifierListener, ((IShapeModifier) this.mModifier).clone());
	}

	/** Told after each loop; {@code pLoop} counts from 0. */
	public interface ILoopShapeModifierListener extends ILoopModifierListener<IShape> {
	}
}
