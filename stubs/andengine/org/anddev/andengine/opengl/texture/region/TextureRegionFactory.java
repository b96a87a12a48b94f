// Stand-in for the 2D engine's region factory: places images on textures and sizes regions from them, no drawing.
package org.anddev.andengine.opengl.texture.region;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.source.ITextureSource;

/**
 * Makes regions the size of an image placed at (x, y) on a texture. Only the image's bounds are
 * read; a missing or undecodable image throws an {@link IllegalArgumentException}.
 */
public final class TextureRegionFactory {

	private TextureRegionFactory() {
	}

	public static TextureRegion createFromResource(final Texture pTexture, final Context pContext, final int pDrawableResourceID, final int pTexturePositionX, final int pTexturePositionY) {
		final String name = "drawable resource 0x" + Integer.toHexString(pDrawableResourceID);
		final InputStream in;
		try {
			in = pContext.getResources().openRawResource(pDrawableResourceID);
		} catch (final Resources.NotFoundException e) {
			throw new IllegalArgumentException("Image not found: " + name, e);
		}
		return createFromSource(pTexture, readSize(in, name), pTexturePositionX, pTexturePositionY);
	}

	public static TextureRegion createFromAsset(final Texture pTexture, final Context pContext, final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY) {
		final String name = "asset " + pAssetPath;
		final InputStream in;
		try {
			in = pContext.getAssets().open(pAssetPath);
		} catch (final IOException e) {
			throw new IllegalArgumentException("Image not found: " + name, e);
		}
		return createFromSource(pTexture, readSize(in, name), pTexturePositionX, pTexturePositionY);
	}

	/** Adds the source to the texture and returns a region of its size at (x, y). */
	public static TextureRegion createFromSource(final Texture pTexture, final ITextureSource pTextureSource, final int pTexturePositionX, final int pTexturePositionY) {
		pTexture.addTextureSource(pTextureSource);
		return new TextureRegion(pTexture, pTexturePositionX, pTexturePositionY, pTextureSource.getWidth(), pTextureSource.getHeight());
	}

	/** Reads the image's bounds and closes the stream. */
	private static ITextureSource readSize(final InputStream pInputStream, final String pName) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			BitmapFactory.decodeStream(pInputStream, null, options);
		} finally {
			try {
				pInputStream.close();
			} catch (final IOException e) {
				// Only the bounds were needed.
			}
		}
		if(options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IllegalArgumentException("Image does not decode: " + pName);
		}
		return new SizedTextureSource(options.outWidth, options.outHeight);
	}

	/** An image known only by its size. */
	private static final class SizedTextureSource implements ITextureSource {

		private final int mWidth;
		private final int mHeight;

		SizedTextureSource(final int pWidth, final int pHeight) {
			this.mWidth = pWidth;
			this.mHeight = pHeight;
		}

		@Override
		public int getWidth() {
			return this.mWidth;
		}

		@Override
		public int getHeight() {
			return this.mHeight;
		}
	}
}
