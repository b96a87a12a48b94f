// Stand-in for the 2D engine's texture: a sized atlas that collects its image sources, no drawing.
package org.anddev.andengine.opengl.texture;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.opengl.texture.source.ITextureSource;

/**
 * An atlas of the given size; the image sources placed on it are collected, never uploaded.
 */
public class Texture {

	private final int mWidth;
	private final int mHeight;
	private final TextureOptions mTextureOptions;
	private final List<ITextureSource> mTextureSources = new ArrayList<ITextureSource>();

	public Texture(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mTextureOptions = pTextureOptions;
	}

	/** Places a source on the atlas (called by the region factory). */
	public void addTextureSource(final ITextureSource pTextureSource) {
		this.mTextureSources.add(pTextureSource);
	}

	public void clearTextureSources() {
		this.mTextureSources.clear();
	}
}
