// Stand-in for the 2D engine's tiled texture region: a region cut into equal tiles with a current tile, no drawing.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.Texture;

/**
 * A region split into columns x rows equal tiles, numbered across a row first. It holds the
 * tile index a sprite shows.
 */
public class TiledTextureRegion extends TextureRegion {

	private final int mTileColumns;
	private final int mTileRows;
	private int mCurrentTileIndex;

	public TiledTextureRegion(final Texture pTexture, final int pTexturePositionX, final int pTexturePositionY, final int pWidth, final int pHeight, final int pTileColumns, final int pTileRows) {
		super(pTexture, pTexturePositionX, pTexturePositionY, pWidth, pHeight);
		this.mTileColumns = pTileColumns;
		this.mTileRows = pTileRows;
	}

	public int getTileWidth() {
		return this.getWidth() / this.mTileColumns;
	}

	public int getTileHeight() {
		return this.getHeight() / this.mTileRows;
	}

	public int getTileCount() {
		return this.mTileColumns * this.mTileRows;
	}

	public int getCurrentTileIndex() {
		return this.mCurrentTileIndex;
	}

	public void setCurrentTileIndex(final int pTileIndex) {
		this.mCurrentTileIndex = pTileIndex;
	}

	/** Goes to the next tile, back to 0 after the last. */
	public void nextTile() {
		this.mCurrentTileIndex = (this.mCurrentTileIndex + 1) % this.getTileCount();
	}

	/** A copy with the same tiles and current tile index. */
	@Override
	public TiledTextureRegion clone() {
		final TiledTextureRegion clone = new TiledTextureRegion(this.getTexture(), this.getTexturePositionX(), this.getTexturePositionY(), this.getWidth(), this.getHeight(), this.mTileColumns, this.mTileRows);
		clone.setCurrentTileIndex(this.mCurrentTileIndex);
		return clone;
	}
}
