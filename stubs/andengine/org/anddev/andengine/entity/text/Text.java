// Stand-in for the 2D engine's text: a shape holding a string (its font is not kept), no drawing.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.font.Font;

/**
 * A fixed string at a position. No layout is done, so its size is 0 by 0.
 */
public class Text extends Shape {

	protected String mText;

	public Text(final float pX, final float pY, final Font pFont, final String pText) {
		super(pX, pY, 0, 0);
		this.mText = (pText != null) ? pText : "";
	}

	public String getText() {
		return this.mText;
	}
}
