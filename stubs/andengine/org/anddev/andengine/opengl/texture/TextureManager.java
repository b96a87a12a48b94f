// Stand-in for the 2D engine's texture manager: remembers which textures were loaded, no drawing.
package org.anddev.andengine.opengl.texture;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the loaded textures; there is no hardware to upload them to.
 */
public class TextureManager {

	private final List<Texture> mTextures = new ArrayList<Texture>();

	/** @return false if the texture was already loaded */
	public synchronized boolean loadTexture(final Texture pTexture) {
		if(this.mTextures.contains(pTexture)) {
			return false;
		}
		return this.mTextures.add(pTexture);
	}

	/** @return false if the texture was not loaded */
	public synchronized boolean unloadTexture(final Texture pTexture) {
		return this.mTextures.remove(pTexture);
	}

	public void loadTextures(final Texture... pTextures) {
		for(final Texture texture : pTextures) {
			this.loadTexture(texture);
		}
	}
}
