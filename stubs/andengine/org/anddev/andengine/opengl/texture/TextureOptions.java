// Stand-in for the 2D engine's texture options: names the filtering and wrapping a texture asks for, no drawing.
package org.anddev.andengine.opengl.texture;

/**
 * How a texture would be sampled; kept as a name only.
 */
public enum TextureOptions {
	BILINEAR,
	BILINEAR_PREMULTIPLYALPHA,
	REPEATING_BILINEAR_PREMULTIPLYALPHA
}
