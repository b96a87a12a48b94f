// Stand-in for the 2D engine's texture source contract: an image of known size, no drawing.
package org.anddev.andengine.opengl.texture.source;

/**
 * An image that can be placed on a texture.
 */
public interface ITextureSource {

	int getWidth();

	int getHeight();
}
