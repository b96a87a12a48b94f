// Stand-in for the 2D engine's changeable text: a text whose string can change up to a maximum length, no drawing.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.opengl.font.Font;

/**
 * A text with a fixed-size buffer: any string set is cut to the maximum number of characters.
 */
public class ChangeableText extends Text {

	private final int mCharactersMaximum;

	public ChangeableText(final float pX, final float pY, final Font pFont, final String pText, final int pCharactersMaximum) {
		super(pX, pY, pFont, pText);
		this.mCharactersMaximum = pCharactersMaximum;
		this.setText(pText);
	}

	/** Sets the text (null counts as empty), cut to the maximum length. */
	public void setText(final String pText) {
		final String text = (pText != null) ? pText : "";
		this.mText = (text.length() > this.mCharactersMaximum) ? text.substring(0, Math.max(0, this.mCharactersMaximum)) : text;
	}

	/** Same as {@link #setText(String)}; the flag is accepted for the game's calls and changes nothing here. */
	public void setText(final String pText, final boolean pFlag) {
		this.setText(pText);
	}
}
