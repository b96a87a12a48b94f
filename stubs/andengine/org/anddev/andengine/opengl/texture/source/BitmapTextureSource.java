// Stand-in for the 2D engine's bitmap texture source: a downloaded bitmap as an image source, no drawing.
package org.anddev.andengine.opengl.texture.source;

import java.net.URL;

import android.graphics.Bitmap;

/**
 * A bitmap (fetched from a URL) used as a texture source; its size is the bitmap's.
 */
public class BitmapTextureSource implements ITextureSource {

	private final Bitmap mBitmap;

	public BitmapTextureSource(final URL pURL, final Bitmap pBitmap) {
		this.mBitmap = pBitmap;
	}

	@Override
	public int getWidth() {
		return this.mBitmap.getWidth();
	}

	@Override
	public int getHeight() {
		return this.mBitmap.getHeight();
	}
}
