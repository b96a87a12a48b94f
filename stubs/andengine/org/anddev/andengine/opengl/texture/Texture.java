// Stand-in for the 2D engine's texture: an atlas that its image sources are placed on, no drawing.
package org.anddev.andengine.opengl.texture;

import org.anddev.andengine.opengl.texture.source.ITextureSource;

/**
 * An atlas (its size and options are not kept); the image sources placed on it are not kept
 * either, as nothing is uploaded.
 */
public class Texture {

	public Texture(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
	}

	/** Places a source on the atlas (called by the region factory). */
	public void addTextureSource(final ITextureSource pTextureSource) {
	}

	public void clearTextureSources() {
	}
}
