// Stand-in for the 2D engine's tiled sprite: a sprite showing one tile of a tiled region, no drawing.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * A sprite sized like one tile. The current tile index lives in the region, so sprites that
 * must show different tiles need their own region (clone it).
 */
public class TiledSprite extends Sprite {

	public TiledSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight(), pTiledTextureRegion);
	}

	@Override
	public TiledTextureRegion getTextureRegion() {
		return (TiledTextureRegion) super.getTextureRegion();
	}

	public int getCurrentTileIndex() {
		return this.getTextureRegion().getCurrentTileIndex();
	}

	public void setCurrentTileIndex(final int pTileIndex) {
		this.getTextureRegion().setCurrentTileIndex(pTileIndex);
	}

	/** Shows the next tile, back to 0 after the last. */
	public void nextTile() {
		this.getTextureRegion().nextTile();
	}
}
