// Stand-in for the 2D engine's font: holds the typeface, size and colour texts would use, no drawing.
package org.anddev.andengine.opengl.font;

import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.Texture;

/**
 * A typeface at a size and colour, on the texture its glyphs would go to.
 */
public class Font {

	private final Texture mTexture;
	private final Typeface mTypeface;
	private final float mSize;
	private final boolean mAntiAlias;
	private final int mColor;

	public Font(final Texture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		this.mTexture = pTexture;
		this.mTypeface = pTypeface;
		this.mSize = pSize;
		this.mAntiAlias = pAntiAlias;
		this.mColor = pColor;
	}
}
