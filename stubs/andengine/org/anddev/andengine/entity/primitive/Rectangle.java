// Stand-in for the 2D engine's rectangle: a plain coloured shape, no drawing.
package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.shape.Shape;

/**
 * A shape of the given size (the game uses it as a full-screen black cover).
 */
public class Rectangle extends Shape {

	public Rectangle(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}
}
