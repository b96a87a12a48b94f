// Stand-in for the 2D engine's font: takes the typeface, size and colour texts would use, no drawing.
package org.anddev.andengine.opengl.font;

import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.Texture;

/**
 * A typeface at a size and colour, on the texture its glyphs would go to; none of it is kept, as
 * nothing is drawn.
 */
public class Font {

	public Font(final Texture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
	}
}
